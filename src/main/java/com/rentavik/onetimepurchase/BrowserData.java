/*
 * Bridges an in-app offer page shown in a WebView with the app's stored in-app purchase data and
 * navigation. When the page reaches its "#slide6" anchor, or asks for a refresh, resendData pushes
 * stored six-month prices and the intro period into the page's setIAPValues JavaScript function,
 * then sends them again one second later. Link clicks are caught in shouldOverrideUrlLoading and
 * routed by substring. An introductory link goes to GetPersonData to start a purchase. Privacy and
 * terms links open PrivacyAndTerms. Skip links mark the app as opened and hand off to the SDK's
 * MoveListener before finishing the activity. The SharedPreferences passed in hold both the prices
 * it reads and the flags it writes.
 */
package com.rentavik.onetimepurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvotec.riatech.welvotec.onboarding_activity.PrivacyAndTerms;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class BrowserData extends WebViewClient {

    Context context;
    Activity activity;
    SharedPreferences preferences;

    /**
     * The stored context and activity are taken from PremiumOneTime's static fields; the matching
     * arguments are overwritten before being saved.
     */
    public BrowserData(Context context, Activity activity, SharedPreferences sharedPreferences) {
        context = PremiumOneTime.mContext;
        activity = PremiumOneTime.mActivity;
        this.context = context;
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    /**
     * Field initializers run before the constructor body, so PremiumOneTime.mContext and mActivity
     * must already be set when a BrowserData is created. The same GetPremium instance is shared
     * with personData.
     */
    GetPremium premium = new GetPremium(PremiumOneTime.mContext, PremiumOneTime.mActivity);
    GetPersonData personData = new GetPersonData(premium, PremiumOneTime.mContext, PremiumOneTime.mActivity);

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The price data is injected only once the page has loaded with the "#slide6" fragment, so
        // the page's script exists when it is called.
        if (url.contains("#slide6")) {
            resendData(view, url);
        }
    }

    /**
     * The three blocks each have their own try, so a failure in one does not stop the others.
     */
    public void resendData(WebView view, String url) {
        try {
            String preferredPrice = preferences.getString("6monthprice", "");
            String[] sixmonthPrice;
            String firstPriceValue;
            String secondPriceValue;
            // A stored value such as "499:999" splits into two parts and becomes
            // setIAPValues('6month','499','999'). A value with no colon is passed whole as a
            // single argument. With more than two parts, only the first two are used.
            sixmonthPrice = preferredPrice.split(":");
            if (sixmonthPrice.length > 1) {
                firstPriceValue = sixmonthPrice[0];
                secondPriceValue = sixmonthPrice[1];
                view.loadUrl("javascript:setIAPValues('6month','" + firstPriceValue + "','" + secondPriceValue + "')");
            } else {
                view.loadUrl("javascript:setIAPValues('6month','" + preferredPrice + "')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String preferredPrice = preferences.getString("6monthIntroprice", "");
            String[] sixmonthPrice;
            String firstPriceValue;
            String secondPriceValue;
            sixmonthPrice = preferredPrice.split(":");
            if (sixmonthPrice.length > 1) {
                firstPriceValue = sixmonthPrice[0];
                secondPriceValue = sixmonthPrice[1];
                view.loadUrl("javascript:setIAPValues('6month_intro','" + firstPriceValue + "','" + secondPriceValue + "')");
            } else {
                view.loadUrl("javascript:setIAPValues('6month_intro','" + preferredPrice + "')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String period = preferences.getString("sixmonth_period", "");
            // The period is sent with an explicit empty second argument, unlike the price calls.
            view.loadUrl("javascript:setIAPValues('6month_intro_period','" + period + "',\"\")");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The same three calls run again after 1000 ms, in case the page's script was not
            // ready for the first round. A no-argument Handler posts to the calling thread's
            // Looper, which is the WebView's UI thread when called from the callbacks here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String preferredPrice = preferences.getString("6monthprice", "");
                        String[] sixmonthPrice;
                        String firstPriceValue;
                        String secondPriceValue;
                        sixmonthPrice = preferredPrice.split(":");
                        if (sixmonthPrice.length > 1) {
                            firstPriceValue = sixmonthPrice[0];
                            secondPriceValue = sixmonthPrice[1];
                            view.loadUrl("javascript:setIAPValues('6month','" + firstPriceValue + "','" + secondPriceValue + "')");
                        } else {
                            view.loadUrl("javascript:setIAPValues('6month','" + preferredPrice + "')");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String preferredPrice = preferences.getString("6monthIntroprice", "");
                        String[] sixmonthPrice;
                        String firstPriceValue;
                        String secondPriceValue;
                        sixmonthPrice = preferredPrice.split(":");
                        if (sixmonthPrice.length > 1) {
                            firstPriceValue = sixmonthPrice[0];
                            secondPriceValue = sixmonthPrice[1];
                            view.loadUrl("javascript:setIAPValues('6month_intro','" + firstPriceValue + "','" + secondPriceValue + "')");
                        } else {
                            view.loadUrl("javascript:setIAPValues('6month_intro','" + preferredPrice + "')");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String period = preferences.getString("sixmonth_period", "");
                        view.loadUrl("javascript:setIAPValues('6month_intro_period','" + period + "',\"\")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The checks run in this order, and each uses contains, so the first match wins. The method
     * always returns true, so the WebView never follows a link by itself; only the explicit
     * loadUrl in the fallback branch navigates.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Log.d("urlidValuesiap", "url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            Log.d("itcamehere", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (url.contains("http://app-host.example/refresh")) {
            resendData(view, url);
        } else if (url.contains("http://app-host.example/introductory")) {
            try {
                Log.d("urlidValues", "here in intro");
                // Counts how many times the introductory offer was taken, then marks the offer as
                // seen before the purchase flow starts.
                int appOpenedtime = preferences.getInt("appOpenedtime", 0);
                appOpenedtime = appOpenedtime + 1;
                preferences.edit().putInt("appOpenedtime", appOpenedtime).apply();
                preferences.edit().putBoolean("onTimeOfferViewed", true).apply();
                // The URL is decoded first so that GetPersonData splits plain "/" separators.
                personData.splitUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (url.contains("http://app-host.example/privacy")) {
            try {
                Intent intent = new Intent(context, PrivacyAndTerms.class);
                intent.putExtra("privacy", "privacy");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.contains("http://app-host.example/terms")) {
            try {
                Intent intent = new Intent(context, PrivacyAndTerms.class);
                intent.putExtra("termsofuse", "termsofuse");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.contains("http://app-host.example/skip")) {
            try {
                // Only appOpened is set here, whereas the generic skip branch below also sets
                // onTimeOfferViewed.
                preferences.edit().putBoolean("appOpened", true).apply();
                try {
                    Log.d("movingactivity", "1");
                    // finish is inside the same try as the move callback, so the activity stays
                    // open if the callback throws.
                    OneTimeSDK.Companion.getMoveListener().moveTOOtherAcivity(context);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!url.contains("skip")) {
            preferences.edit().putBoolean("onTimeOfferViewed", true).apply();
            view.loadUrl(url);
        } else {
            preferences.edit().putBoolean("appOpened", true).apply();
            preferences.edit().putBoolean("onTimeOfferViewed", true).apply();
            try {
                Log.d("movingactivity", "3l");
                OneTimeSDK.Companion.getMoveListener().moveTOOtherAcivity(context);
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Callback supplied through OneTimeSDK.Companion.getMoveListener(). It is invoked on every
     * skip path just before the hosting activity is finished.
     */
    public interface MoveListener {
        void moveTOOtherAcivity(Context context);
    }
}
