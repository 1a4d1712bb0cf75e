package com.rentavik.onetimepurchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The one-time offer screen: the offer page in a WebView whose links BrowserData handles, with the
 * six-month prices fetched from the store into the prefs that BrowserData sends into the page.
 */
public class PremiumOneTime extends AppCompatActivity {
    public static Context mContext;
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_one_time);
        // These statics point at the most recently created offer screen and are reassigned on
        // every onCreate.
        mContext = this;
        mActivity = this;
        SharedPreferences prefs = getSharedPreferences(OneTimeSDK.Companion.getPackageNme(), MODE_PRIVATE);
        try {
            // When no intro product id is stored yet, this default id is fetched instead.
            String productId = prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india");
            // one GetPremium each: a GetPremium keeps only its latest store connection
            new GetPremium(this, this).getPrice(this, "sixmonthActual", productId,
                    price -> prefs.edit().putString("6monthprice", price).apply());
            new GetPremium(this, this).getPrice(this, "sixmonthIntro", productId,
                    price -> prefs.edit().putString("6monthIntroprice", price).apply());
            new GetPremium(this, this).getSubsPeriod(this, "sixmonthPeriod", productId,
                    period -> prefs.edit().putString("sixmonth_period", period).apply());
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // BrowserData handles the page's links and gets the prefs that the price callbacks above
        // write into.
        webView.setWebViewClient(new BrowserData(this, this, prefs));
        Log.d("onetimeoffer", "showing the offer page");
        webView.loadUrl("file:///android_asset/onetime/offer.html#slide6");
    }

    /** Handed to OneTimeSDK.initialize by the host app. */
    public interface OneTimeNotifiListener {
    }
}
