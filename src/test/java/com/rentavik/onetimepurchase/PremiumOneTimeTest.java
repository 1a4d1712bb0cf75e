/*
 * Robolectric tests of the PremiumOneTime offer screen, opened the way the notification opens it.
 * A tap goes to LauncherActivity, and the activity that it starts is then built from the same
 * intent. They check that the prices fetched by the billing side land in shared preferences, keyed
 * by product, and are pushed into the offer page when it finishes loading. They also check what
 * each link of the page does. All tests share the app's default-named preferences, and a later
 * openOffer sees what earlier steps wrote.
 */
package com.rentavik.onetimepurchase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvotec.riatech.welvotec.onboarding_activity.PrivacyAndTerms;
import com.welvotec.riatech.welvotec.updated.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumOneTimeTest {
    private static final String OFFER = "file:///android_asset/onetime/offer.html#slide6";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    /** The offer screen as the notification's tap opens it: through LauncherActivity. */
    private PremiumOneTime openOffer() {
        // The extra is spelled as LauncherActivity reads it, so the launcher forwards to the offer
        // screen instead of its usual next screen.
        Intent tap = new Intent(context, LauncherActivity.class).putExtra("fromOneTimeNotifiacation", true);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class, tap).setup().get();
        // The offer is built from the intent the launcher actually started, so it gets the same
        // extras the real tap would give it.
        PremiumOneTime offer = Robolectric.buildActivity(PremiumOneTime.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs work posted to the main thread during setup, such as the price replies, before the
        // preferences are read.
        shadowOf(getMainLooper()).idle();
        return offer;
    }

    private static WebView page(PremiumOneTime offer) {
        return offer.findViewById(R.id.webView);
    }

    @Test
    public void offerPageGetsTheSixMonthPricesFromTheStore() {
        PremiumOneTime offer = openOffer();
        assertEquals(OFFER, shadowOf(page(offer)).getLastLoadedUrl());
        // no product id stored: the SDK's default
        assertEquals("₹599.00:599000000", prefs.getString("6monthprice", null));
        assertEquals("₹299.00:299000000", prefs.getString("6monthIntroprice", null));
        assertEquals("P6M", prefs.getString("sixmonth_period", null));

        List<String> loads = new ArrayList<>();
        // A WebView that records each url given to loadUrl instead of loading it, so the page's
        // javascript calls can be compared as strings.
        WebView recording = new WebView(offer) {
            @Override
            public void loadUrl(String url) {
                loads.add(url);
            }
        };
        // The real client's onPageFinished is driven by hand with the recording view, since no
        // page load finishes under Robolectric.
        shadowOf(page(offer)).getWebViewClient().onPageFinished(recording, OFFER);
        // Each stored value "price:micros" is split at the colon, so "₹299.00:299000000" becomes
        // the two arguments '₹299.00' and '299000000'. The period has no second part and gets an
        // empty third argument.
        assertEquals(List.of("javascript:setIAPValues('6month','₹599.00','599000000')",
                "javascript:setIAPValues('6month_intro','₹299.00','299000000')",
                "javascript:setIAPValues('6month_intro_period','P6M',\"\")"), loads);

        // commit writes synchronously, so the second openOffer already queries the stored product
        // and overwrites the three price keys.
        prefs.edit().putString("six_month_premiumId_intro", "6month_premium_yearly_annual_introductory").commit();
        openOffer();
        assertEquals("$14.99:14990000", prefs.getString("6monthprice", null));
        assertEquals("$7.49:7490000", prefs.getString("6monthIntroprice", null));
    }

    @Test
    public void introductoryLinkStartsTheSixMonthPurchaseAnsweredUnpaid() {
        PremiumOneTime offer = openOffer();
        WebViewClient links = shadowOf(page(offer)).getWebViewClient();
        // True tells the WebView not to load the link itself; the client handles it.
        assertTrue(links.shouldOverrideUrlLoading(page(offer), "http://app-host.example/introductory"));
        shadowOf(getMainLooper()).idle();
        // The first handled link records one app opening and marks the offer as seen.
        assertEquals(1, prefs.getInt("appOpenedtime", 0));
        assertTrue(prefs.getBoolean("onTimeOfferViewed", false));
        String flows = ShadowLog.getLogsForTag("BillingStandIn").toString();
        // The purchase flow is started for this product id, not for the introductory id that the
        // price lookup uses.
        assertTrue(flows, flows.contains("purchase flow for 6month_premium_yearly_annual_india"));
        // The flow returns without a payment, so neither premium flag is set and the screen stays
        // open.
        assertFalse(prefs.getBoolean("sixMonthSubscribed", false));
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertFalse(offer.isFinishing());
    }

    @Test
    public void linksWithoutAPathOrValueAreSkipped() {
        // Built with null in both other arguments; these urls return before anything needs them.
        GetPersonData personData = new GetPersonData(null, context, null);
        personData.splitUrl("http://app-host.example");
        personData.savePersonData("http://app-host.example");
        personData.savePersonData("http://app-host.example/changePref/");
        // A url with no path, or a path with no value after it, starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void privacyTermsAndSkipLinks() {
        PremiumOneTime offer = openOffer();
        WebViewClient links = shadowOf(page(offer)).getWebViewClient();
        links.shouldOverrideUrlLoading(page(offer), "http://app-host.example/privacy");
        Intent privacy = shadowOf(offer).getNextStartedActivity();
        assertEquals(PrivacyAndTerms.class.getName(), privacy.getComponent().getClassName());
        // The privacy and terms links each open PrivacyAndTerms with an extra whose name and value
        // are the same word.
        assertEquals("privacy", privacy.getStringExtra("privacy"));
        links.shouldOverrideUrlLoading(page(offer), "http://app-host.example/terms");
        assertEquals("termsofuse", shadowOf(offer).getNextStartedActivity().getStringExtra("termsofuse"));

        // Skip marks the app as opened, moves on to the camera screen and finishes the offer.
        links.shouldOverrideUrlLoading(page(offer), "http://app-host.example/skip");
        assertTrue(prefs.getBoolean("appOpened", false));
        assertEquals("com.welvotec.riatech.welvotec.updated.ActivityCamera",
                shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offer.isFinishing());
    }
}
