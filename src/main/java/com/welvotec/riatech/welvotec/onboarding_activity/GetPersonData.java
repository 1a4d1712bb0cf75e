package com.welvotec.riatech.welvotec.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Turns an appbridge link of the onboarding pages into a purchase: in
 * "http://appbridge.example/<action>/<package>" the package (lifetime, monthly, 6month) picks the
 * product id stored by OnBoardingMainActivity.fetchConfig.
 */
public class GetPersonData {

    Context context;
    SharedPreferences preferences;
    GetPremium premium;

    public GetPersonData(GetPremium premium, Context context, Activity activity) {
        this.premium = premium;
        this.context = context;
        // This is the same package-named prefs file that OnBoardingMainActivity.fetchConfig fills.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private void getIAPType(String typeOfPackage) {
        try {
            if (typeOfPackage.equals("lifetime")) {
                // The defaults are used when fetchConfig has not stored an id. Any package name
                // other than these three does nothing.
                premium.callIAP(context, preferences.getString("lifeTime_premiumId", "lifetime_premium__iap_ios4"), "lifetime");
            } else if (typeOfPackage.equals("monthly")) {
                premium.callIAP(context, preferences.getString("monthly_premiumId", "monthly_premium_ios4"), "monthly");
            } else if (typeOfPackage.equals("6month")) {
                premium.callIAP(context, preferences.getString("six_month_premiumId", "6month_premium_yearly_annual_ios4"), "6month");
            }
        } catch (Exception e) {
            Log.d("urlidValues", "exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void splitUrl(String url) {
        String[] urlId = url.split("/");
        // urlId[2] is the host, urlId[3] the action and urlId[4] the package
        if (urlId.length > 4) {
            Log.d("urlidValues", "here " + urlId[3] + " , " + urlId[4]);
            getIAPType(urlId[4].trim());
        }
    }
}
