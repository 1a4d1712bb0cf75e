/*
 * Interprets decoded links from the offer page by their "/"-separated parts. splitUrl starts the
 * six-month purchase when the first path segment is "introductory". savePersonData opens
 * PrivacyAndTerms for a non-blank "changePref" segment. Purchases go through the shared GetPremium
 * instance, and a preferences file named after OneTimeSDK's package name supplies the product ID
 * and subscription flag.
 */
package com.rentavik.onetimepurchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvotec.riatech.welvotec.onboarding_activity.PrivacyAndTerms;

public class GetPersonData {

    Context context;
    SharedPreferences preferences;
    GetPremium premium;

    public GetPersonData(GetPremium premium, Context context, Activity activity) {
        this.premium = premium;
        this.context = context;
        preferences = context.getSharedPreferences(OneTimeSDK.Companion.getPackageNme(), Context.MODE_PRIVATE);
    }

    /**
     * If the monthlySubscribed flag is set, a non-cancelable dialog appears first, and the
     * purchase starts only when OK is pressed. Otherwise the purchase starts at once. Both paths
     * use the same stored product ID, falling back to the literal default, with the "6month" tag.
     */
    private void getIAPType(String typeOfPackegetype) {
        try {
            boolean montlySubscribed = preferences.getBoolean("monthlySubscribed", false);
            if (montlySubscribed) {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        context).create();
                alertDialog.setTitle("You already have another subscription");
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                    dialog.dismiss();
                    String Key = preferences.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india");
                    premium.callIAP(context, Key, "6month");
                });
                alertDialog.show();
            } else {
                String Key = preferences.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india");
                premium.callIAP(context, Key, "6month");
            }
        } catch (Exception e) {
            Log.d("urlidValues", "exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void savePersonData(String url) {
        String[] urlId = url.split("/");
        Log.d("urlidValuesurl", url + "");
        if (urlId.length > 3 && urlId[3].trim().equals("changePref")) {
            // Index 4 must exist and be non-blank; split drops trailing empty strings, so
            // "…/changePref/" has no index 4 and is skipped.
            if (urlId.length > 4 && !urlId[4].trim().equals("")) {
                Log.d("urlidValues", "here " + urlId[3] + " , " + urlId[4]);
                // The intent is built with PremiumOneTime.mContext but started with this object's
                // context.
                Intent intent = new Intent(PremiumOneTime.mContext, PrivacyAndTerms.class);
                context.startActivity(intent);
            }
        }
        // Every part is logged, whether or not a branch matched.
        for (int i = 0; i < urlId.length; i++) {
            Log.d("urlidValue", "[" + i + "] " + urlId[i]);
        }
    }

    public void splitUrl(String url) {
        String[] urlId = url.split("/");
        // A URL with fewer than four "/"-separated parts has no first path segment.
        Log.d("urlidValues", urlId.length + ", is length . here " + (urlId.length > 3 ? urlId[3] : null));
        if (urlId.length > 3 && urlId[3].trim().equals("introductory")) {
            getIAPType("6month");
        }
        for (int i = 0; i < urlId.length; i++) {
            Log.d("urlidValue", "[" + i + "] " + urlId[i]);
        }
    }
}
