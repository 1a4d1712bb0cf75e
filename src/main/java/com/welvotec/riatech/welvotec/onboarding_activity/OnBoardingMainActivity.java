/*
 * Decides what the app's entry screen shows. Based on intent extras and stored flags, it either
 * loads a local onboarding, premium or preference page into a WebView, or forwards to
 * LauncherActivity and closes. SharedPreferences hold the shared state: fetchConfig stores product
 * ids and display flags from a remote config, checkSubscription and runApp read those ids to ask
 * GetPremium for prices and store what comes back, and runApp also pushes prices into the page
 * through setIAPValues JavaScript calls. Every page load goes through loadWebview, which checks
 * connectivity first and otherwise shows a retry dialog that reloads the same URL once a network
 * is available.
 */
package com.welvotec.riatech.welvotec.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvotec.riatech.welvotec.R;
import com.welvotec.riatech.welvotec.updated.BaseValues;
import com.welvotec.riatech.welvotec.updated.LauncherActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnBoardingMainActivity extends AppCompatActivity {

    /**
     * Preferences file named after the package. The field is assigned in onCreate just before
     * runApp, which reads it throughout.
     */
    SharedPreferences prefs;
    WebView webView;
    /**
     * Static references to the most recently created instance, readable without holding an
     * instance; they are set in onCreate.
     */
    public static Context mContext;
    public static Activity mActivity;
    /**
     * Price source; every getPrice call below hands its result to a PriceListener's gotPrice.
     */
    GetPremium premiumHelper;
    /**
     * Only runApp's lifetime callback writes here, storing the unsplit lifetime price.
     */
    HashMap<String, String> prices;
    BrowserData browserData;
    /**
     * Asset URLs built in onCreate from the device language plus BaseValues' extra parameters.
     */
    String onboardingUrl,premiumUrl, changePrefsUrl;
    /**
     * Becomes true only on the fromCardView route in runApp.
     */
    private boolean premiumDirectly = false;
    BaseValues baseValues;

    /**
     * Builds, but does not show, a non-cancelable no-connection dialog bound to one URL and
     * WebView; callers call show() themselves. If building throws, null is returned, and a
     * caller's show() then throws into that caller's own catch.
     */
    private AlertDialog makeAndShowDialogBox(final Context context, final String url, final WebView view)
    {
        AlertDialog alertDialog = null;
        try {

            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        // Retry checks connectivity again: if online it loads the remembered URL,
                        // otherwise it builds and shows a fresh dialog for the same URL, so
                        // retrying can repeat any number of times.
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (isOnline(context)) {
                                    view.loadUrl(url);
                                } else
                                    createRetryDialog(OnBoardingMainActivity.this, context, url, view).show();

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel assumes the context is an Activity and closes it; a non-Activity
                        // context throws ClassCastException, which is caught here.
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                ((Activity) context).finish();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return alertDialog;
    }
/**
 * Static entry point that lets the retry listener build the next dialog through the given activity
 * instance.
 */
static AlertDialog createRetryDialog(OnBoardingMainActivity activity,Context context,String url,WebView view)
{
    return activity.makeAndShowDialogBox(context,url,view);
}
    public void checkSubscription()
    {
        // Prices are fetched only while no lifetime purchase is recorded; ids come from
        // preferences written by fetchConfig, with built-in defaults until then.
        if(!prefs.getBoolean("purchased", false)) {

            // The lifetime price is stored whole, with no splitting.
            premiumHelper.getPrice(this,"lifetime",prefs.getString("lifeTime_premiumId","lifetime_premium__iap_ios4"), new GetPremium.PriceListener() {
                @Override
                public void gotPrice(String price) {

                    try {
                        prefs.edit().putString("lifetime", price).apply();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            });

            // price strings hold their parts separated by "c;c"
            premiumHelper.getPrice(this,"monthly",prefs.getString("monthly_premiumId","monthly_premium_ios4"), new GetPremium.PriceListener() {
                @Override
                public void gotPrice(String price) {
                    try {
                        // Example: price "Ab;bBc;cC" gives parts ["Ab;bB", "C"], so "monthly"
                        // becomes "Ab;bB" and "monthly_period" becomes "C"; with no separator only
                        // "monthly" is written.
                        String[] parts = price.split("c;c");
                        try {
                            if(parts[0]!=null)
                                prefs.edit().putString("monthly", parts[0]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if(parts.length>1 && parts[1]!=null)
                                prefs.edit().putString("monthly_period", parts[1]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });

            // The six-month price has up to three parts. For example, "Xc;cYc;cZ" stores
            // "6month"=X, "6month_period"=Y and "6month_trial"=Z; any missing trailing part leaves
            // that key unchanged.
            premiumHelper.getPrice(this,"6month",prefs.getString("six_month_premiumId","6month_premium_yearly_annual_ios4"), new GetPremium.PriceListener() {
                @Override
                public void gotPrice(String price) {
                    try {

                        String[] parts = price.split("c;c");

                        try {
                            if(parts[0]!=null)
                                prefs.edit().putString("6month", parts[0]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if(parts.length>1 && parts[1]!=null)
                                prefs.edit().putString("6month_period", parts[1]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if(parts.length>2 && parts[2]!=null)
                                prefs.edit().putString("6month_trial", parts[2]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });



        }
    }

    /**
     * Returns true only when an active network exists and reports connected; a null NetworkInfo
     * counts as offline.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only when the lookup throws; the device is then treated as online, so the load
        // is attempted rather than blocked.
        return true;
    }
    /**
     * The single path for page loads here: online loads go straight to the WebView; offline shows
     * the retry dialog, which loads the same URL later.
     */
    public void loadWebview(WebView webview, final String url, Context context) {
        try {
            if (isOnline(context)) {
                webview.loadUrl(url);
            } else makeAndShowDialogBox(context, url, webview).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed()
    {
        // Back first walks the WebView's page history and leaves the activity only when no earlier
        // page remains.
        if(webView.canGoBack())
        {
            webView.goBack();
        }
        else super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_onboarding);
        try {
            // Before API 23 the appOpened flag is forced to true, so runApp skips the onboarding
            // page on those versions unless an intent extra selects a route.
            if (Build.VERSION.SDK_INT < 23) {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                prefs.edit().putBoolean("appOpened", true).apply();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {

            baseValues = new BaseValues(this, null);

            // The device language goes into the lang query parameter, followed by whatever
            // BaseValues appends.
            onboardingUrl = "file:///android_asset/onboarding/onboardingdevnew.html?lang="
                    + Locale.getDefault().getLanguage() + baseValues.append_UrlParameters();
            premiumUrl = "file:///android_asset/onboarding/premiumdevnew.html?lang="
                    + Locale.getDefault().getLanguage() + baseValues.append_UrlParameters();
            changePrefsUrl = "file:///android_asset/instantCamera/changePref.html?lang="
                    + Locale.getDefault().getLanguage() + baseValues.append_UrlParameters();

            try
            {
                // The config request is started before prefs and the WebView are set up; its
                // results land in preferences for later reads, not in this launch's routing.
                fetchConfig(getString(R.string.config_url) + baseValues.append_UrlParameters() +
                        "&account=welvotec");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Must be assigned before runApp, which reads it immediately.
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            prices = new HashMap<>();

            final Button checkInternetButton = findViewById(R.id.checkInternetButton);
            TextView checkInternetText = findViewById(R.id.checkInternetText);
            // The activity is passed as both constructor arguments.
            premiumHelper = new GetPremium(this,this);
            mContext = this;
            mActivity = this;
            webView = findViewById(R.id.webView);
            // JavaScript is enabled so the setIAPValues calls in runApp can run in the page.
            webView.getSettings().setJavaScriptEnabled(true);
            runApp();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void runApp() {
        String route;

        // runApp chooses one of three routes: premium page, preference page, or the default path.
        // It then, regardless of route, fetches prices while unpurchased and attaches BrowserData.
        Log.d("isanythingown",  "success" + prefs.getBoolean("purchased", false)  + " " + prefs.getBoolean("monthlySubscribed", false)
        + " "+ prefs.getBoolean("sixMonthSubscribed", false)
        );
        Intent intent = getIntent();
        String intentCheck = intent.getStringExtra("fromCardView");
        // The changePrefs extra is read only when fromCardView is absent, so a fromCardView extra
        // always takes priority, whatever its value.
        if(intentCheck==null) intentCheck = intent.getStringExtra("changePrefs");
        Log.d("itsheretogo", "true ," + intentCheck);

        // The extra's trimmed value, not its key, picks the route; for example, a fromCardView
        // extra holding "changePrefs" opens the preference page.
        if(intentCheck!=null && intentCheck.trim().equals("fromCardView"))
        {
            premiumDirectly = true;
            loadWebview(webView, premiumUrl, this);
            route = "hahayes first, ";
        }
        else if(intentCheck!=null && intentCheck.trim().equals("changePrefs"))
        {
            loadWebview(webView, changePrefsUrl, this);
            route = "hahayes second, ";
        }
        else {

            Log.d("appisopenedbbb", prefs.getBoolean("appOpened", false) + " running " + prefs.getBoolean("purchased", false));
            if (!prefs.getBoolean("purchased", false)) {
                // Default path: an unpurchased user who has not yet opened the app sees
                // onboarding; everyone else goes to LauncherActivity.
                if (!prefs.getBoolean("appOpened", false)) {
                    Log.d("appisopened", prefs.getBoolean("appOpened", false) + " here : " + onboardingUrl);
                    loadWebview(webView, onboardingUrl, this);
                } else {

                    // Refreshes stored prices before handing off; premiumapp is then derived from
                    // the three purchase flags, true if any one is set.
                    checkSubscription();

                    try {
                        if (prefs.getBoolean("purchased", false)
                                || prefs.getBoolean("monthlySubscribed", false)
                                || prefs.getBoolean("sixMonthSubscribed", false)
                                )
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        else prefs.edit().putBoolean("premiumapp", false).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("appisopened", "" + prefs.getBoolean("appOpened", false));
                    startActivity(new Intent(this, LauncherActivity.class));
                    // finish() only schedules closing; the rest of runApp, including the price
                    // requests and the WebViewClient setup, still runs.
                    finish();
                }
            } else {
                checkSubscription();
                try {
                    if (prefs.getBoolean("purchased", false)
                            || prefs.getBoolean("monthlySubscribed", false)
                            || prefs.getBoolean("sixMonthSubscribed", false)
                            ) {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    }
                    else prefs.edit().putBoolean("premiumapp", false).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("appisopened", "" + prefs.getBoolean("appOpened", false));
                startActivity(new Intent(this, LauncherActivity.class));
                finish();
            }
            route = "hahayes third, ";
        }
        Log.d("itsheretogo", route);
        Log.d("firebasemessagecome", prefs.getBoolean("notification", true)?"running":"walking");
        // Same unpurchased guard as checkSubscription. These requests also push each price into
        // the page, so on the default path they can duplicate requests checkSubscription already
        // made.
        if(!prefs.getBoolean("purchased", false))
        {
            premiumHelper.getPrice(this, "sixmonthIntro",
                    prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_introductory"),

                    new GetPremium.PriceListener() {
                        @Override
                        public void gotPrice (String price){
                            try {

                                // The introductory price uses ":" as its separator. For example,
                                // "X:Y" stores "actualmonthprice"=X and "actualIntroprice"=Y.
                                String[] parts = price.split(":");

                                try {
                                    if (parts[0] != null)
                                        prefs.edit().putString("actualmonthprice", parts[0]).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (parts.length > 1 && parts[1] != null)
                                        prefs.edit().putString("actualIntroprice", parts[1]).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                Log.d("enterintroPage", "error: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
            premiumHelper.getPrice(this,"lifetime",prefs.getString("lifeTime_premiumId",
                    "lifetime_premium__iap_ios4"), new GetPremium.PriceListener() {

                @Override
                public void gotPrice(final String price) {

                    try {
                        prefs.edit().putString("lifetime", price).apply();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    // Only this callback fills the prices map.
                    prices.put("lifetime", price);

                    // The page update is posted to the WebView's own queue, so it runs on the
                    // thread that owns the view.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The price is inserted between single quotes as a JavaScript string
                            // literal.
                            webView.loadUrl("javascript:setIAPValues('lifetime','" + price +"')");
                        }
                    });

                    Log.d("pricewhensending", "lifetime : " + price);
                }
            });

            premiumHelper.getPrice(this,"monthly",prefs.getString("monthly_premiumId",
                    "monthly_premium_ios4"), new GetPremium.PriceListener() {

                @Override
                public void gotPrice(final String price) {
                    try {
                        // parts is effectively final, which lets the posted Runnable below read
                        // it.
                        String[] parts = price.split("c;c");
                        try {
                            if (parts.length > 0 && parts[0] != null)
                                prefs.edit().putString("monthly", parts[0]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (parts.length > 1 && parts[1] != null)
                                prefs.edit().putString("monthly_period", parts[1]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        webView.post(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    if (parts.length > 0 && parts[0] != null) {
                                        // The first part is split again on "b;b". For example,
                                        // "Ab;bB" calls setIAPValues('monthly','A',B): A is
                                        // quoted, while B is inserted unquoted as a JavaScript
                                        // expression. Without "b;b" no monthly call is made.
                                        String[] p = parts[0].split("b;b");
                                        if (p.length > 1)
                                            webView.loadUrl("javascript:setIAPValues('monthly','"
                                                    + p[0] + "'," + p[1] + ")");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (parts.length > 1 && parts[1] != null)
                                        webView.loadUrl("javascript:setIAPValues('monthly_period','" + parts[1] + "')");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            premiumHelper.getPrice(this,"6month",prefs.getString("six_month_premiumId",
                    "6month_premium_yearly_annual_ios4"), new GetPremium.PriceListener() {

                @Override
                public void gotPrice(final String price) {
                    try {
                        // Same three-part layout as checkSubscription's six-month handler, but
                        // each stored part is also forwarded to the page.
                        String[] parts = price.split("c;c");
                        try {
                            if (parts[0] != null)
                                prefs.edit().putString("6month", parts[0]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (parts.length > 1 && parts[1] != null)
                                prefs.edit().putString("6month_period", parts[1]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (parts.length > 2 && parts[2] != null)
                                prefs.edit().putString("6month_trial", parts[2]).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {


                                    if (parts[0] != null) {
                                        // As with monthly: "Ab;bB" becomes
                                        // setIAPValues('6month','A',B), with B unquoted.
                                        String[] p = parts[0].split("b;b");
                                        if (p.length > 1)
                                            webView.loadUrl("javascript:setIAPValues('6month','"
                                                    + p[0] + "'," + p[1] + ")");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (parts.length > 1 && parts[1] != null)
                                        webView.loadUrl("javascript:setIAPValues('6month_period','" + parts[1] + "')");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (parts.length > 2 && parts[2] != null)
                                        webView.loadUrl("javascript:setIAPValues('6month_trial','" + parts[2] + "')");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        // BrowserData becomes the WebViewClient only at the end, after whichever loadUrl the
        // chosen route issued.
        browserData = new BrowserData(OnBoardingMainActivity.this, this, prefs);
        webView.setWebViewClient(browserData);


    }

    void fetchConfig(final String url)
    {
        try {

            Log.d("thepremiumval", "success here: " + url);

            // Asynchronous GET through BaseValues' shared client; results are handled only in the
            // callbacks below.
            baseValues.get_asyncObj().get(OnBoardingMainActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    try {

                        String res = new String(bytes);
                        Log.d("thepremiumval", "success val: " + res);


                        // Missing "languages", "premiumIds" or "premiumIdsIntroductory" throws
                        // here, jumping to the outer catch, so no preference from this response
                        // gets written.
                        JSONObject s = new JSONObject(res);

                        JSONArray a = s.getJSONArray("languages");
                        JSONObject m = s.getJSONObject("premiumIds");
                        JSONObject iro = s.getJSONObject("premiumIdsIntroductory");

                        if(a!=null)
                        {
                            Log.d("thedatsa","language array length: " +  a.length());
                            // Exactly one language sets langOnlyEnglish; any other count,
                            // including zero, clears it.
                            if(a.length() == 1)
                            {
                                prefs.edit().putBoolean("langOnlyEnglish", true).apply();
                            }
                            else
                            {
                                prefs.edit().putBoolean("langOnlyEnglish", false).apply();
                            }
                        }

                        try {
                            // Only the exact string "true" means onboarding is shown; any other
                            // value, or a missing key, sets onboardingskip.
                            if (s.getString("onboarding").equals("true")) {
                                prefs.edit().putBoolean("onboardingskip", false).apply();
                            }
                            else {
                                prefs.edit().putBoolean("onboardingskip", true).apply();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The key is read exactly as spelled; only "true" enables
                            // introductoryshow.
                            if (s.getString("indtroductory").equals("true")) {
                                prefs.edit().putBoolean("introductoryshow", true).apply();
                            }
                            else {
                                prefs.edit().putBoolean("introductoryshow", false).apply();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            try {
                                // Each id is stored independently, so one missing key skips just
                                // that id.
                                prefs.edit().putString("six_month_premiumId", m.getString("sixMonth")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                prefs.edit().putString("monthly_premiumId", m.getString("monthly")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                prefs.edit().putString("lifeTime_premiumId", m.getString("lifetime")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Called after the new ids are stored so that prices are requested for
                            // them.
                            checkSubscription();

                            // fall back to the regular ids when no introductory id is given
                            try {
                                prefs.edit().putString("six_month_premiumId_intro", iro.getString("sixMonth")).apply();
                            } catch (Exception e) {
                                // If the regular id is also missing, getString throws from inside
                                // this catch; the outer handler then skips the remaining intro
                                // ids.
                                prefs.edit().putString("six_month_premiumId_intro", m.getString("sixMonth")).apply();
                                e.printStackTrace();
                            }

                            try {
                                prefs.edit().putString("monthly_premiumId_intro", iro.getString("monthly")).apply();
                            } catch (Exception e) {
                                prefs.edit().putString("monthly_premiumId_intro", m.getString("monthly")).apply();
                                e.printStackTrace();
                            }

                            try {
                                prefs.edit().putString("lifeTime_premiumId_intro",
                                        iro.getString("lifetime")).apply();
                            } catch (Exception e) {
                                prefs.edit().putString("lifeTime_premiumId_intro", m.getString("lifetime")).apply();
                                e.printStackTrace();
                            }



                        }
                        catch (Exception e)
                        {
                            Log.d("thepremiumval", "error val: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e)
                    {
                        Log.d("thepremiumval", "error val: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, so previously stored ids and flags stay in effect.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
