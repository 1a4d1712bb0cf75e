/*
 * Tests OnBoardingMainActivity: which page it loads on first run or for each extra, and how its
 * WebViewClient handles the page's links (privacy, terms, skip, purchases, refresh). It also
 * checks that configuration from the server and prices from the store end up in the package-named
 * SharedPreferences. StubServer is started before every test, and activities are only created.
 * finishRequests waits for the activity's thread pool and then drains the main looper.
 * recordingView records every url, javascript: calls included, so tests can check what the
 * activity pushes into the page.
 */
package com.welvotec.riatech.welvotec.onboarding_activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvotec.riatech.welvotec.R;
import com.welvotec.riatech.welvotec.stubserver.StubServer;
import com.welvotec.riatech.welvotec.updated.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {
    /**
     * Ends at "lang=", so checks use startsWith and ignore the language value added after it.
     */
    private static final String ONBOARDING = "file:///android_asset/onboarding/onboardingdevnew.html?lang=";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the activity reads and writes, so tests can set up flags before
     * starting it and read its results afterwards.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void startServer() {
        StubServer.start();
    }

    private OnBoardingMainActivity start(Intent intent) {
        // created only: the page's url is read before the store's answers push prices into it
        return Robolectric.buildActivity(OnBoardingMainActivity.class, intent).create().get();
    }

    private static String shownUrl(OnBoardingMainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Waits for the activity's server requests and runs their answers. */
    private static void finishRequests(OnBoardingMainActivity activity) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about 5 s in all, until every submitted task
        // has completed, then idles the main looper so the answers posted back from the requests
        // run.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) activity.baseValues.get_asyncObj().getThreadPool();
        for (int i = 0; i < 200 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(25);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** A page view that keeps every url loaded into it, the javascript: calls included. */
    private List<String> loads = new ArrayList<>();

    private WebView recordingView() {
        // Each call starts a new list, so a check only sees the loads sent to the view it just
        // made.
        loads = new ArrayList<>();
        return new WebView(context) {
            @Override
            public void loadUrl(String url) {
                // super is not called, so nothing is loaded; the url is only recorded.
                loads.add(url);
            }
        };
    }

    @Test
    public void firstRunShowsOnboardingPageAndAppOpenedGoesThroughLauncherToCamera() {
        OnBoardingMainActivity first = start(new Intent(context, OnBoardingMainActivity.class));
        // The url is the failure message, so a wrong page shows what was loaded.
        assertTrue(shownUrl(first), shownUrl(first).startsWith(ONBOARDING));
        assertTrue(shownUrl(first).contains("&account=welvotec"));
        assertFalse(first.isFinishing());

        // commit() writes before returning, so the next activity reads appOpened as true and goes
        // to the launcher instead of the page.
        prefs.edit().putBoolean("appOpened", true).commit();
        OnBoardingMainActivity again = start(new Intent(context, OnBoardingMainActivity.class));
        Intent launcher = shadowOf(again).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(again.isFinishing());

        // The launcher passes straight on to ActivityCamera and finishes.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        assertEquals("com.welvotec.riatech.welvotec.updated.ActivityCamera",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void extrasShowPremiumAndChangePrefsPages() {
        OnBoardingMainActivity premium = start(new Intent(context, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView"));
        assertTrue(shownUrl(premium).startsWith("file:///android_asset/onboarding/premiumdevnew.html?lang="));
        OnBoardingMainActivity change = start(new Intent(context, OnBoardingMainActivity.class).putExtra("changePrefs", "changePrefs"));
        assertTrue(shownUrl(change).startsWith("file:///android_asset/instantCamera/changePref.html?lang="));
        // with "appOpened" set the extras still choose the page
        prefs.edit().putBoolean("appOpened", true).commit();
        // The extras are checked before appOpened, so a returning user still gets the premium
        // page.
        assertTrue(shownUrl(start(new Intent(context, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView")))
                .startsWith("file:///android_asset/onboarding/premiumdevnew.html"));
    }

    @Test
    public void pageLinksOpenPrivacyTermsAndSkip() {
        OnBoardingMainActivity activity = start(new Intent(context, OnBoardingMainActivity.class));
        WebView page = activity.findViewById(R.id.webView);
        WebViewClient links = shadowOf(page).getWebViewClient();

        // The client takes over the link and opens PrivacyAndTerms, with the link's name as both
        // key and value of its extra.
        assertTrue(links.shouldOverrideUrlLoading(page, "http://appbridge.example/privacy"));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyAndTerms.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy", privacy.getStringExtra("privacy"));

        links.shouldOverrideUrlLoading(page, "http://appbridge.example/terms");
        assertEquals("termsofuse", shadowOf(activity).getNextStartedActivity().getStringExtra("termsofuse"));

        // appOpened starts false, and only the skip link sets it, then opens the launcher and
        // finishes.
        assertFalse(prefs.getBoolean("appOpened", false));
        links.shouldOverrideUrlLoading(page, "http://appbridge.example/skip");
        assertTrue(prefs.getBoolean("appOpened", false));
        assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumLinksBuyTheStoredProductAndTheStoreAnswersUnpaid() {
        OnBoardingMainActivity activity = start(new Intent(context, OnBoardingMainActivity.class));
        WebView page = activity.findViewById(R.id.webView);
        WebViewClient links = shadowOf(page).getWebViewClient();
        // Stored after the activity started, so the lifetime link buys whatever id this preference
        // holds when the link is tapped.
        prefs.edit().putString("lifeTime_premiumId", "rstream_premium__iap_ios4").commit();

        links.shouldOverrideUrlLoading(page, "http://appbridge.example/premium/lifetime");
        links.shouldOverrideUrlLoading(page, "http://appbridge.example/premium/monthly");
        links.shouldOverrideUrlLoading(page, "http://appbridge.example/changePref/6month");
        // Idling runs the purchase flows, and each one writes a line under the BillingStandIn log
        // tag naming its product.
        shadowOf(getMainLooper()).idle();

        String flows = ShadowLog.getLogsForTag("BillingStandIn").toString();
        assertTrue(flows, flows.contains("purchase flow for rstream_premium__iap_ios4"));
        assertTrue(flows.contains("purchase flow for monthly_premium_ios4"));
        assertTrue(flows.contains("purchase flow for 6month_premium_yearly_annual_ios4"));
        // The store answers without a payment, so no purchase flag is set and the screen stays
        // open.
        assertFalse(prefs.getBoolean("purchased", false));
        assertFalse(prefs.getBoolean("monthlySubscribed", false));
        assertFalse(prefs.getBoolean("sixMonthSubscribed", false));
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refreshAndSlide6SendTheStoredPricesIntoThePage() {
        OnBoardingMainActivity activity = start(new Intent(context, OnBoardingMainActivity.class));
        WebViewClient links = shadowOf((WebView) activity.findViewById(R.id.webView)).getWebViewClient();
        // Prices stored with "b;b" are split at it: "$3.99b;b3990000" is sent as the string
        // '$3.99' and the number 3990000. The value stored with "||" is sent as a single string.
        prefs.edit().putString("lifetime", "$24.99||24990000").putString("monthly", "$3.99b;b3990000")
                .putString("monthly_period", "P1M").putString("6month", "$14.99b;b14990000")
                .putString("6month_period", "P6M").putString("6month_trial", "P1W").commit();
        String[] sent = {"javascript:setIAPValues('lifetime','$24.99||24990000')",
                "javascript:setIAPValues('monthly','$3.99',3990000)", "javascript:setIAPValues('monthly_period','P1M')",
                "javascript:setIAPValues('6month','$14.99',14990000)", "javascript:setIAPValues('6month_period','P6M')",
                "javascript:setIAPValues('6month_trial','P1W')"};

        // The refresh link sends all six stored values right away.
        links.shouldOverrideUrlLoading(recordingView(), "http://appbridge.example/refresh");
        for (String call : sent) assertTrue(call, loads.contains(call));
        // One second later a delayed send repeats them, so the monthly call appears twice.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a second later the stored values are sent again
        assertEquals(2, loads.stream().filter(sent[1]::equals).count());

        // Finishing the page on #slide6 sends the values; any other slide, such as #slide2, sends
        // none.
        links.onPageFinished(recordingView(), ONBOARDING + "en#slide6");
        for (String call : sent) assertTrue(call, loads.contains(call));
        links.onPageFinished(recordingView(), ONBOARDING + "en#slide2");
        assertTrue(loads.isEmpty());
    }

    @Test
    public void configFromTheServerIsStoredAndOneMissingAKeyChangesNothing() throws Exception {
        OnBoardingMainActivity activity = start(new Intent(context, OnBoardingMainActivity.class));
        // The config request was sent while the activity was created, so waiting for it is enough
        // to see its values stored.
        finishRequests(activity);
        assertTrue(prefs.getBoolean("langOnlyEnglish", false));
        assertFalse(prefs.getBoolean("onboardingskip", true));
        assertTrue(prefs.getBoolean("introductoryshow", false));
        assertEquals("6month_premium_yearly_annual_ios4", prefs.getString("six_month_premiumId", null));
        assertEquals("monthly_premium_ios4", prefs.getString("monthly_premiumId", null));
        assertEquals("lifetime_premium__iap_ios4", prefs.getString("lifeTime_premiumId", null));
        assertEquals("6month_premium_yearly_annual_introductory", prefs.getString("six_month_premiumId_intro", null));
        // no introductory monthly id in the config: the regular one stands in
        assertEquals("monthly_premium_ios4", prefs.getString("monthly_premiumId_intro", null));

        // With the preferences cleared, a config missing its ids must write nothing at all, flags
        // included.
        prefs.edit().clear().commit();
        activity.fetchConfig("http://127.0.0.1:" + StubServer.PORT + "/app/config_without_ids.json");
        finishRequests(activity);
        assertTrue(prefs.getAll().toString(), prefs.getAll().isEmpty());
    }

    @Test
    public void pricesFromTheStoreAreStoredInTheirParts() {
        start(new Intent(context, OnBoardingMainActivity.class));
        // Idling runs the store's answers that were posted while the activity was created.
        shadowOf(getMainLooper()).idle();
        assertEquals("$24.99||24990000", prefs.getString("lifetime", null));
        assertEquals("$3.99b;b3990000", prefs.getString("monthly", null));
        assertEquals("P1M", prefs.getString("monthly_period", null));
        assertEquals("$14.99b;b14990000", prefs.getString("6month", null));
        assertEquals("P6M", prefs.getString("6month_period", null));
        assertEquals("P1W", prefs.getString("6month_trial", null));
        // actualmonthprice and actualIntroprice are the two parts of the 6month value:
        // "$14.99b;b14990000" gives "$14.99" and "14990000".
        assertEquals("$14.99", prefs.getString("actualmonthprice", null));
        assertEquals("14990000", prefs.getString("actualIntroprice", null));
    }
}
