/*
 * Drives an onboarding web page inside a WebView in two ways. It intercepts navigations and turns
 * bridge URLs into native actions: parsing person data, opening the launcher, opening the privacy
 * or terms screen, or opening a browser. It also pushes in-app purchase prices into the page by
 * loading javascript: URLs that call setIAPValues. Prices are cached in SharedPreferences under
 * "lifetime", "monthly" and "6month". When a price is missing, GetPremium fetches it
 * asynchronously, and its callback both stores the value and injects it. resendData runs when a
 * page containing "#slide6" finishes loading or when the page navigates to the refresh bridge URL,
 * and it repeats the injection one second later.
 */
package com.welvotec.riatech.welvotec.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.snackbar.Snackbar;
import com.welvotec.riatech.welvotec.updated.LauncherActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The context and activity it works with are read from OnBoardingMainActivity's static fields, so
 * those fields must be set before an instance is created.
 */
public class BrowserData extends WebViewClient {


    SharedPreferences prefs;
    Activity activity;

    /**
     * Field initializers run before the constructor body, so OnBoardingMainActivity.mContext and
     * mActivity must already be assigned at construction time, not just before first use.
     */
    GetPremium premiumPrices = new GetPremium(OnBoardingMainActivity.mContext,OnBoardingMainActivity.mActivity);
    /**
     * GetPersonData receives the same GetPremium instance, so price lookups triggered from parsed
     * bridge URLs and from resendData go through one shared object.
     */
    GetPersonData personData = new GetPersonData(premiumPrices,OnBoardingMainActivity.mContext,OnBoardingMainActivity.mActivity);

    Context context;

    public Boolean premiumLoaded = false;
    /**
     * The context and activity arguments are not stored; the static OnBoardingMainActivity fields
     * are used instead, while prefs is taken from the caller.
     */
    public BrowserData(Context context, Activity activity, SharedPreferences prefs){
        this.context = OnBoardingMainActivity.mContext;
        this.activity = OnBoardingMainActivity.mActivity;
        this.prefs = prefs;
    }


    /**
     * Returns false only when there is no active network, otherwise that network's isConnected
     * state. If querying the service throws, it reports connected, so shouldOverrideUrlLoading
     * lets the navigation through instead of showing the offline snackbar.
     */
    private boolean isNetworkConnected() {
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() == null) {
                return false;
            } else {
                return cm.getActiveNetworkInfo().isConnected();
            }
        }catch(Exception e){
            e.printStackTrace();

            return true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        try{
            // A contains check, so any finished URL carrying this fragment, including one with
            // extra text after it, triggers a full price injection.
            if(url.contains("#slide6")){
                resendData(view);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void openUrlExternally(String url,Context context){
        try{

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }


            Log.d("feregrghh","url: "+url);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }catch (Exception e){

            Log.d("feregrghh","error: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Injects lifetime, monthly and six-month prices, then the period and trial strings, then
     * schedules a second pass. Each value sits in its own try block, so a failure on one value
     * does not stop the others. Cached values are injected at once; missing prices are fetched and
     * injected later from the callback.
     */
    public void resendData(final WebView webView){
        try{
            try{
                String lifetimePrice = prefs.getString("lifetime","");

                // A stored "0" counts as missing, just like an empty string, and triggers a fresh
                // fetch instead of showing zero.
                if(!(lifetimePrice.isEmpty()||lifetimePrice.equals("0"))){
                    webView.loadUrl("javascript:setIAPValues('lifetime','"+lifetimePrice+"')");

                }else{
                    try{
                        // The product id comes from prefs with a built-in fallback. The callback
                        // stores the price and then posts the loadUrl to the WebView, because
                        // WebView calls must run on its own thread and the callback thread is not
                        // guaranteed.
                        premiumPrices.getPrice(context, "lifetime",prefs.getString("lifeTime_premiumId","rstream_premium__iap_ios4"), new GetPremium.PriceListener() {
                            @Override
                            public void gotPrice(final String price) {
                                try{
                                    prefs.edit().putString("lifetime",price).apply();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("javascript:setIAPValues('lifetime','"+price+"')");
                                    }
                                });
                                Log.d("pricewhensending","lifetime : "+price);
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }



            try{
                String monthlyPrice = prefs.getString("monthly","");
                Log.d("newinjectis","monthly: "+monthlyPrice);
                if(!monthlyPrice.isEmpty()){
                    try{
                        // The cached monthly value has the form "Xb;bY". Y is inserted unquoted as
                        // a third JavaScript argument, so "Xb;bY" becomes
                        // setIAPValues('monthly','X',Y). Without the separator, the call is sent
                        // with a trailing comma and no third argument.
                        String[] split = monthlyPrice.split("b;b");
                        if(split.length > 1){
                            webView.loadUrl("javascript:setIAPValues('monthly','"+split[0]+"',"+split[1]+")");

                        }else{
                            webView.loadUrl("javascript:setIAPValues('monthly','"+monthlyPrice+"',)");

                        }
                    }catch(Exception e){
                        webView.loadUrl("javascript:setIAPValues('monthly','"+monthlyPrice+"',)");

                    }


                }else{
                    try{
                        premiumPrices.getPrice(context, "monthly",prefs.getString("monthly_premiumId","monthly_premium_ios4"), new GetPremium.PriceListener() {
                            @Override
                            public void gotPrice(final String monthlyScript) {
                                try{

                                    Log.d("newinjectis","monthly from price: "+monthlyScript);

                                    // The fetched string has the form "Xb;bYc;cZ". Only the part
                                    // before "c;c" ("Xb;bY") is cached under "monthly". Z is
                                    // injected as monthly_period but is not stored here.
                                    final String[] parts = monthlyScript.split("c;c");

                                    try{
                                        if(parts[0] != null)
                                            prefs.edit().putString("monthly",parts[0]).apply();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }

                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            try{
                                                if(parts[0] != null){
                                                    String[] monthly = parts[0].split("b;b");
                                                    // Unlike the cached path, a fetched monthly value
                                                    // without "b;b" injects nothing for 'monthly'.
                                                    if(monthly.length > 1){
                                                        webView.loadUrl("javascript:setIAPValues('monthly','"+monthly[0]+"',"+monthly[1]+")");

                                                    }


                                                }
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }

                                            try{
                                                // The period is only sent when the fetched string
                                                // actually contained "c;c".
                                                if(parts.length > 1){
                                                    if(parts[1] != null){
                                                        webView.loadUrl("javascript:setIAPValues('monthly_period','"+parts[1]+"')");

                                                    }
                                                }
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                String sixMonthPrice = prefs.getString("6month","");
                Log.d("newinjectis","sixmonth: "+sixMonthPrice);

                // The branch order is the reverse of the monthly block: an empty cache goes
                // straight to the fetch.
                if(sixMonthPrice.isEmpty()){
                    try{
                        premiumPrices.getPrice(context, "6month",prefs.getString("six_month_premiumId","6month_premium_ios4"), new GetPremium.PriceListener() {
                            @Override
                            public void gotPrice(final String sixMonthScript) {
                                try{

                                    Log.d("newinjectis","sixmonth from price: "+sixMonthScript);
                                    // Splits the same way as monthly, but anything after "c;c" is
                                    // ignored for the six-month price.
                                    final String[] parts = sixMonthScript.split("c;c");

                                    try{
                                        if(parts[0] != null)
                                            prefs.edit().putString("6month",parts[0]).apply();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }

                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            try{
                                                if(parts[0] != null){
                                                    String[] sixMonth = parts[0].split("b;b");
                                                    // With the "b;b" separator present, "Xb;bY" is sent
                                                    // as ('6month','X',Y). Otherwise the whole first
                                                    // part is sent with a trailing comma, matching the
                                                    // cached path.
                                                    if(sixMonth.length > 1){
                                                        Log.d("newinjectis","javascript:setIAPValues('6month','"+sixMonth[0]+"',"+sixMonth[1]+")");
                                                        webView.loadUrl("javascript:setIAPValues('6month','"+sixMonth[0]+"',"+sixMonth[1]+")");
                                                    }else{
                                                        webView.loadUrl("javascript:setIAPValues('6month','"+parts[0]+"',)");
                                                    }


                                                }
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }



                                        }
                                    });

                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else{

                    try{
                        // Same formatting as the fetch callback: "Xb;bY" gives two arguments,
                        // anything else gives the raw string.
                        String[] sixMonth = sixMonthPrice.split("b;b");
                        if(sixMonth.length > 1){
                            webView.loadUrl("javascript:setIAPValues('6month','"+sixMonth[0]+"',"+sixMonth[1]+")");
                        }else{
                            webView.loadUrl("javascript:setIAPValues('6month','"+sixMonthPrice+"',)");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }



                }
            }catch(Exception e){
                e.printStackTrace();
            }


            try{
                // The first pass sends the period and trial values even when they are empty, so
                // the page receives ''. The delayed pass below skips empty ones.
                String monthly_period = prefs.getString("monthly_period","");

                webView.loadUrl("javascript:setIAPValues('monthly_period','"+monthly_period+"')");

                Log.d("newinject","javascript:setIAPValues('monthly_period','"+monthly_period+"')");

            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                String sixmonth_period = prefs.getString("6month_period","");

                webView.loadUrl("javascript:setIAPValues('6month_period','"+sixmonth_period+"')");

                Log.d("newinject","javascript:setIAPValues('6month_period','"+sixmonth_period+"')");
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                String sixmonthTrial = prefs.getString("6month_trial","");

                webView.loadUrl("javascript:setIAPValues('6month_trial','"+sixmonthTrial+"')");

                Log.d("newinject","javascript:setIAPValues('6month_trial','"+sixmonthTrial+"')");

            }catch(Exception e){
                e.printStackTrace();
            }



            // Re-send the stored values once more after a short delay
            new Handler().postDelayed(new Runnable() {
                // A no-argument Handler uses the calling thread's Looper, so this runs 1000 ms
                // later on the same thread. It re-reads prefs, so prices stored by price callbacks
                // in the meantime reach the page even if their first injection was missed.
                @Override
                public void run() {

                    try{
                        // Lifetime is re-sent even when empty or "0", unlike every other value in
                        // this pass.
                        final String lifetime = prefs.getString("lifetime","");

                        Log.d("newinject","javascript:setIAPValues('lifetime','"+lifetime+"')");


                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:setIAPValues('lifetime','"+lifetime+"')");
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    try{
                        String monthly = prefs.getString("monthly","");
                        // Here nothing is sent when the value is empty, because this pass only
                        // repeats values already known.
                        if(!monthly.isEmpty()){
                            String[] monthlyParts = monthly.split("b;b");
                            if(monthlyParts.length > 1){
                                webView.loadUrl("javascript:setIAPValues('monthly','"+monthlyParts[0]+"',"+monthlyParts[1]+")");
                                Log.d("newinject","javascript:setIAPValues('monthly','"+monthlyParts[0]+"',"+monthlyParts[1]+")");
                            }else{
                                webView.loadUrl("javascript:setIAPValues('monthly','"+monthly+"',)");
                                Log.d("newinject","javascript:setIAPValues('monthly','"+monthly+"',)");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    try{
                        String sixMonth = prefs.getString("6month","");
                        if(!sixMonth.isEmpty()){
                            String[] sixMonthParts = sixMonth.split("b;b");
                            if(sixMonthParts.length > 1){
                                webView.loadUrl("javascript:setIAPValues('6month','"+sixMonthParts[0]+"',"+sixMonthParts[1]+")");
                                Log.d("newinject","javascript:setIAPValues('6month','"+sixMonthParts[0]+"',"+sixMonthParts[1]+")");
                            }else{
                                webView.loadUrl("javascript:setIAPValues('6month','"+sixMonth+"',)");
                                Log.d("newinject","javascript:setIAPValues('6month','"+sixMonth+"',)");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    try{
                        String monthly_period = prefs.getString("monthly_period","");
                        if(!monthly_period.isEmpty()){
                            webView.loadUrl("javascript:setIAPValues('monthly_period','"+monthly_period+"')");
                            Log.d("newinject","javascript:setIAPValues('monthly_period','"+monthly_period+"')");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    try{
                        String sixmonth_period = prefs.getString("6month_period","");
                        if(!sixmonth_period.isEmpty()){
                            webView.loadUrl("javascript:setIAPValues('6month_period','"+sixmonth_period+"')");
                            Log.d("newinject","javascript:setIAPValues('6month_period','"+sixmonth_period+"')");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    try{
                        String sixmonthTrial = prefs.getString("6month_trial","");
                        if(!sixmonthTrial.isEmpty()){
                            webView.loadUrl("javascript:setIAPValues('6month_trial','"+sixmonthTrial+"')");
                            Log.d("newinject","javascript:setIAPValues('6month_trial','"+sixmonthTrial+"')");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }


                }
            },1000);
        }catch(Exception e){
            e.printStackTrace();
        }


    }


    /**
     * Every path returns true, so the WebView never loads a URL by itself. Ordinary pages are
     * reloaded explicitly through view.loadUrl. The contains checks run in a fixed order and the
     * first match wins. That is why "premiumpopsettings" is tested before "premiumpop", and
     * "premiumpop" before "premium": the shorter strings would also match the longer URLs.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        try{
            // This decode is for logging only. The branches below match on the raw, still-encoded
            // URL.
            Log.d("itcamehere","Clicked url : "+URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        }catch(UnsupportedEncodingException e){e.printStackTrace();}





        // Bridge URLs and bundled asset pages are handled offline. Any other URL is processed only
        // when isNetworkConnected reports a connection.
        if(url.contains("http://appbridge.example/")||url.contains("file:///android_asset/")||isNetworkConnected()){
            if(url.contains("http://appbridge.example/changePref")){
                try{
                    Log.d("itcamehere","Clicked url : "+"something");

                    // The decoded URL is handed to GetPersonData, which extracts the changed
                    // preference values from it.
                    personData.splitUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                }catch(UnsupportedEncodingException e){e.printStackTrace();}

            }else if(url.contains("http://appbridge.example/premiumpopsettings")){
                try{
                    // The settings variant of the premium popup closes the current screen instead
                    // of opening the launcher.
                    activity.onBackPressed();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else if(url.contains("http://appbridge.example/premiumpop")){
                try{
                    Log.d("itcamehere","skip "+URLDecoder.decode(url, StandardCharsets.UTF_8.name()));

                    // Marking appOpened before starting LauncherActivity and finishing this
                    // activity is the same exit sequence used by the skip branches.
                    prefs.edit().putBoolean("appOpened",true).apply();

                    Intent intent = new Intent(context,LauncherActivity.class);
                    context.startActivity(intent);

                    activity.finish();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else if(url.contains("subscription-terms")){
                try{
                    Log.d("urlidValues","here in intro");
                    // Matched before any later bridge checks, so a terms link is opened in an
                    // external app even if it also contains "appbridge". The URL is decoded before
                    // a scheme is added.
                    openUrlExternally(URLDecoder.decode(url, StandardCharsets.UTF_8.name()),context);
                }catch(UnsupportedEncodingException e){e.printStackTrace();}
            } else if(url.contains("http://appbridge.example/refresh")){
                // Lets the page request a fresh injection of all prices, for example after it has
                // rebuilt its price elements.
                resendData(view);
            } else if(url.contains("http://appbridge.example/premium")){
                try{
                    // Any other premium bridge URL goes to splitUrl, which can trigger price
                    // lookups through the shared GetPremium instance.
                    personData.splitUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                }catch(UnsupportedEncodingException e){e.printStackTrace();}

            } else if(url.contains("http://appbridge.example/privacy")){
                try{


                    Intent intent = new Intent(context,PrivacyAndTerms.class);
                    // PrivacyAndTerms tells the two documents apart by which extra key is present.
                    // The privacy and terms branches differ only in this key.
                    intent.putExtra("privacy","privacy");
                    context.startActivity(intent);



                }catch(Exception e){
                    e.printStackTrace();
                }
            } else if(url.contains("http://appbridge.example/terms")){
                try{

                    Intent intent = new Intent(context,PrivacyAndTerms.class);
                    intent.putExtra("termsofuse","termsofuse");
                    context.startActivity(intent);

                }catch(Exception e){
                    e.printStackTrace();
                }
            } else if(url.contains("http://appbridge.example/skip")){
                try{
                    Log.d("itcamehere","skip "+URLDecoder.decode(url, StandardCharsets.UTF_8.name()));

                    prefs.edit().putBoolean("appOpened",true).apply();

                    Intent intent = new Intent(context,LauncherActivity.class);
                    context.startActivity(intent);

                    activity.finish();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else if(url.contains("appbridge")){
                try{
                    // Catch-all for bridge URLs not matched above: splitUrl always receives the
                    // decoded URL. If the decoded text contains "skip" anywhere (for example in a
                    // query value), the user also leaves onboarding.
                    personData.splitUrl(URLDecoder.decode(url, StandardCharsets.UTF_8.name()));

                    Log.d("LOGINclicked::","Clicked url : "+URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                    if(URLDecoder.decode(url, StandardCharsets.UTF_8.name()).contains("skip")){
                        prefs.edit().putBoolean("appOpened",true).apply();

                        // The intent is built from the static context, which is the same object
                        // the constructor copied into context.
                        Intent intent = new Intent(OnBoardingMainActivity.mContext,LauncherActivity.class);
                        context.startActivity(intent);

                        activity.finish();
                    }

                }catch(UnsupportedEncodingException e){e.printStackTrace();}
            }else if(url.contains("skip")){
                // Reached only for URLs that are not bridge URLs but contain "skip", so any
                // ordinary link with "skip" in it also ends onboarding.
                prefs.edit().putBoolean("appOpened",true).apply();

                Intent intent = new Intent(OnBoardingMainActivity.mContext,LauncherActivity.class);
                context.startActivity(intent);

                activity.finish();

            }else{
                // Any URL not matched above, including asset pages and web pages while online, is
                // loaded into the same WebView.
                view.loadUrl(url);
            }
            return true;
        }
        else {
            try{
                // Offline and not a bridge or asset URL: only the message is shown. Returning true
                // on every path here means nothing is loaded, even if the snackbar fails.
                Snackbar snack = Snackbar.make(view, "Please check your interner connection!", Snackbar.LENGTH_LONG);
                snack.show();
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }


            return true;
        }
    }

}
