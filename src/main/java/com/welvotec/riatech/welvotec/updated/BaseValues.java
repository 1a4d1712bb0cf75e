/*
 * Holds app-wide state in static fields: premium status, run and trial counters, ad limits, device
 * and locale identifiers, and the analytics tracker. The constructor fills these from the
 * package's private SharedPreferences and the device. Because static methods such as IncrRuncount,
 * setRunlimit and DialogCondition write through the static prefs, a BaseValues must be constructed
 * before they are called. The constructor also decides premium status, where an unexpired referral
 * overrides purchase flags, sets up the image loader and the HTTP clients, and starts preloading a
 * popup-ad image. The URL helpers then turn the collected identifiers into query strings for
 * server requests.
 */
package com.welvotec.riatech.welvotec.updated;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welvotec.riatech.welvotec.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseValues {
    /**
     * Set from the constructor argument. logAnalytics does nothing while this is null.
     */
    public static Tracker mTracker;
    /**
     * Shared by every static method that persists counters. It stays null until the first
     * constructor call.
     */
    public static SharedPreferences prefs;
    public static int maxtrials = 5;
    public static int firsttime = 0;

    public static int favcount = 0;

    public static boolean enableNativeAd = false;

    public static String packageName = "";

    //for all free mode
    public static int runlimit = 5;
    /**
     * Counted only in memory and never saved, so it restarts at 0 each process. IncrRuncount
     * raises it and ResetRuncount clears it.
     */
    public static int runcount = 0;
    /**
     * Persisted under "repeatedrun". It goes up once each time runcount reaches 6, and
     * DialogCondition compares it with per-mode thresholds.
     */
    public static int repeatedRun = 0;
    /**
     * Persisted under "total_appload" by incr_Total_appload and sent as "loadcount" in the URL
     * parameters.
     */
    public static int total_appload = 0;

    public static final String deeplinkUrlPrefix = "welvotec://app";
    public static String reviewTitle = "";
    public static String appnameTitle = "";
    public static int splash_id = 0;

    // for one trial mode
    public static int trialsUsed = 0;
    public static int trialLeft1 = 5;
    //for trial count mode
    public static int trialLeftPrint = 5;

    public static boolean premium = false;
    public static String premiumPrice = "0";
    public static String macroPrice = "0";

    public static boolean mNewAppLoad = true;
    public static boolean isPhone = true;
    //pop up app
    public static boolean popupAdEnabled = false;
    public static String country = "US";
    /**
     * Set from ActivityManager.getMemoryClass(), the per-app heap limit in megabytes. It keeps 100
     * if that lookup throws.
     */
    public int memoryClass = 100;
    public static String simcountry = "US";

    public static int versioncode = 0;
    public static String version = "";

    public String push_message = "";

    public static String phoneLang = "";
    public static String selected_language = "en";

    public static String languageTitle = "";
    public static String shoppingListTitle = "en";
    public static String settingsTitle = "";
    public static String feedbackTitle = "";
    public static String imageuploadTitle = "";
    public static String mealplanTitle = "";
    public static String privacyTitle = "";
    public static String sheduleMealTitle = "";
    public static String forksTitle = "";
    public static String favouritesTitle = "";
    public static String possibleEmail = "";

    public static boolean premiumOptionAvailable = false;
    public static String referalId = "";
    public static boolean referalPremium = false;
    /**
     * Read as a "dd-MMM-yyyy" date when referral premium is checked for expiry.
     */
    public static String referalPremiumValidity = "01-01-2011";

    public static String premiumTitle = "";

    public static int autosaveAdMaxCount = 6;
    public static int downloadAdMaxCount = 4;

    /**
     * Each BaseValues creates its own client pair with 30-second timeouts, returned by
     * get_asyncObj and get_syncObj.
     */
    AsyncHttpClient asyncHttpClient;
    SyncHttpClient syncHttpClient;

    public static String devid = "";
    public static String appname = "";

    public static String premiumID = "remove_ads";

    /**
     * Popup-ad settings read from preferences. Both the image and the deeplink must be non-empty
     * before the image is preloaded.
     */
    String adDeeplink = "";
    String adImage = "", adText = "";
    String adPackage = "";

    /**
     * An instance field, so every new BaseValues starts with it false and initiate_nostra runs
     * again from its constructor.
     */
    boolean imageLoaderInitialized = false;
    private static final String TAG = "BaseValues";

    public BaseValues(Context context, Tracker tracker) {

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        firsttime = prefs.getInt("tutorial", 0);
        enableNativeAd = prefs.getBoolean("enableNativeAd", false);

        runlimit = prefs.getInt("runlimit", 5);
        // The stored value wins if present, otherwise 8, overriding the field initializer of 5.
        maxtrials = prefs.getInt("maxtrials", 8);
        trialsUsed = prefs.getInt("trialsUsed", 0);
        trialLeftPrint = prefs.getInt("trialLeftPrint", 5);
        favcount = prefs.getInt("favcount1", 0);
        repeatedRun = prefs.getInt("repeatedrun", 0);
        splash_id = prefs.getInt("splash_id", 0);

        total_appload = prefs.getInt("total_appload", 0);
        autosaveAdMaxCount = prefs.getInt("autosaveAdMaxCount", 12);
        downloadAdMaxCount = prefs.getInt("downloadAdMaxCount", 5);

        push_message = prefs.getString("push_message", "none");
        //premium app
        try {
            // Any of the three purchase flags makes "premiumapp" true. It is rewritten on every
            // construction, so clearing all three flags removes premium.
            if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) {
                prefs.edit().putBoolean("premiumapp", true).apply();
            } else {
                prefs.edit().putBoolean("premiumapp", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Read back after the write above. A referral that is still valid can later force this to
        // true.
        premium = prefs.getBoolean("premiumapp", false);
        premiumPrice = prefs.getString("monthlyPrice", "0");
        macroPrice = prefs.getString("price_macro", "0");
        premiumOptionAvailable = prefs.getBoolean("cookbookPremiumOptionAvailable", false);
        //launch http client
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(30 * 1000);
        syncHttpClient = new SyncHttpClient();
        syncHttpClient.setTimeout(30 * 1000);
        selected_language = Locale.getDefault().getLanguage();

        //ref
        referalId = prefs.getString("referalid", "");
        referalPremium = prefs.getBoolean("referalpremium", false);
        referalPremiumValidity = prefs.getString("referalpremiumvalidity", "01-01-2011");

        adDeeplink = prefs.getString("adDeeplink", "");
        adImage = prefs.getString("adImg", "");
        adText = prefs.getString("adText", "");
        adPackage = prefs.getString("adPackage", "");

        // Failures while setting up the image loader are printed and construction continues.
        try {
            if (!imageLoaderInitialized)
                initiate_nostra(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (adImage != null && adDeeplink != null) {
                if (!adImage.isEmpty() && !adDeeplink.isEmpty()) {
                    // Loading runs asynchronously, so popupAdEnabled can become true after the
                    // constructor has returned. A failed or cancelled load leaves it false.
                    ImageLoader.getInstance().loadImage(adImage, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            try {
                                popupAdEnabled = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Today's date is formatted and parsed again so that both dates are whole days. Referral
        // premium ends only when today is strictly after the end date, so the end date itself
        // still counts. A validity string that does not parse throws ParseException, which is
        // caught and leaves referalPremium as it was.
        if (referalPremium) {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                Date endDate = df.parse(referalPremiumValidity);

                String formatteddate = df.format(c.getTime());
                Date presentDate = df.parse(formatteddate);

                if (presentDate.after(endDate)) {
                    //date is expired
                    referalPremium = false;
                    prefs.edit().putBoolean("referalpremium", false).apply();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //ref over
        try {
            // An active referral grants premium even when no purchase flag is set.
            if (referalPremium)
                premium = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Both branches apply a configuration whose locale has the current default language.
            // The non-English branch builds a Locale from the language code alone, so any region
            // is dropped.
            if (!selected_language.toLowerCase().equals("en")) {
                Locale locale = new Locale(selected_language);
                Configuration config = new Configuration();
                config.locale = locale;
                context.getApplicationContext().getResources().updateConfiguration(config, null);
            } else {
                Configuration config = new Configuration();
                config.locale = Locale.getDefault();
                context.getApplicationContext().getResources().updateConfiguration(config, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Supplies version and versioncode for the URL parameters. If the lookup fails they
            // keep their previous values.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            versioncode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            devid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appname = context.getPackageName();

        try {
            country = context.getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key or a stored "en" triggers a telephony lookup, which can return null. Any
        // other stored value is used as is.
        simcountry = prefs.getString("simcountry101", "en");
        if (simcountry.equals("en"))
            simcountry = getUserCountry(context);
        else
            simcountry = prefs.getString("simcountry101", "en");
        phoneLang = Locale.getDefault().getLanguage();

        try {
            // is_phone is read again in the memory block below, so a failure here is recovered
            // there only if that block succeeds.
            isPhone = context.getResources().getBoolean(R.bool.is_phone);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        appnameTitle = context.getString(R.string.app_name);
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            memoryClass = activityManager.getMemoryClass();
            isPhone = context.getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Overwrites the shared tracker on every construction.
            mTracker = tracker;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SyncHttpClient get_syncObj() {
        return syncHttpClient;
    }

    public AsyncHttpClient get_asyncObj() {
        return asyncHttpClient;
    }

    /**
     * The query string starts with "?" for a bare URL. With premium true it begins
     * "?data=1&email=…", otherwise "?email=…". Values are joined as they are, without encoding.
     */
    public String getUrlParameters() {
        String urlParameters = "";
        if (premium)
            urlParameters = urlParameters + "data=1&";
        urlParameters = urlParameters + "email=" + possibleEmail + "&appname=" + appname + "&country=" + country + "&devid=" + devid + "&simcountry=" + simcountry + "&version=" + version + "&versioncode=" + versioncode + "&lang=" + Locale.getDefault().getLanguage() + "&inputlang=" + phoneLang + "&loadcount=" + total_appload + "&account=welvotec";
        urlParameters = "?" + urlParameters;
        return urlParameters;
    }

    /**
     * Produces the same pairs as getUrlParameters, but each starts with "&", for appending to a
     * URL that already has a query.
     */
    public String append_UrlParameters() {
        String urlParameters = "";
        if (premium)
            urlParameters = urlParameters + "&data=1";
        urlParameters = urlParameters + "&email=" + possibleEmail + "&appname=" + appname + "&country=" + country + "&devid=" + devid + "&simcountry=" + simcountry + "&version=" + version + "&versioncode=" + versioncode + "&lang=" + Locale.getDefault().getLanguage() + "&inputlang=" + phoneLang + "&loadcount=" + total_appload + "&account=welvotec";
        return urlParameters;
    }

    /**
     * Configures the process-wide ImageLoader singleton: memory and disk caching on, an 800 ms
     * fade-in, and the launcher icon for empty, failed or loading images.
     */
    public void initiate_nostra(Context context) {
        try {
            DisplayImageOptions options =
                    new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .cacheInMemory(true)
                            .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                            .resetViewBeforeLoading(true)
                            .showImageForEmptyUri(R.mipmap.ic_launcher)
                            .showImageOnFail(R.mipmap.ic_launcher)
                            .showImageOnLoading(R.mipmap.ic_launcher)
                            .build();
            File cacheDir = StorageUtils.getCacheDirectory(context);
            // Three download threads, a 5-second connect timeout and a 20-second read timeout, and
            // an LRU disk cache capped at 90,000,000 bytes with file names taken from hash codes.
            ImageLoaderConfiguration config =
                    new ImageLoaderConfiguration.Builder(context)
                            .defaultDisplayImageOptions(options)
                            .threadPoolSize(3)
                            .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 20 * 1000))
                            .diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90000000L))
                            .build();
            ImageLoader.getInstance().init(config);
            // This line is reached only if init did not throw.
            imageLoaderInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a lowercase two-letter ISO code, or null when neither source gives one or the lookup
     * throws.
     */
    @Nullable
    private static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // The SIM country is tried first. The network country is used only on non-CDMA phones,
            // so a CDMA phone without a SIM code returns null.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * category becomes the screen name, and it is also the event category when isScreen is true.
     * An event is always sent after any screen view, and all exceptions are swallowed.
     */
    public static void logAnalytics(String cat, String act, String lab, boolean isScreen) {
        if (mTracker != null) {
            try {
                mTracker.setAppName(appnameTitle);
                if (isScreen) {
                    try {
                        mTracker.setScreenName(cat);
                        // A screen view is sent with custom dimension 0 set to the package name.
                        // If that throws, it is sent again below without the dimension.
                        mTracker.send(new HitBuilders.ScreenViewBuilder()
                                .setCustomDimension(0, appname)
                                .build());
                    } catch (Exception e) {
                        mTracker.setScreenName(cat);
                        mTracker.send(new HitBuilders.ScreenViewBuilder()
                                .build());
                        e.printStackTrace();
                    }
                }
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(cat)
                        .setAction(act)
                        .setLabel(lab)
                        .build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The rules are checked in order, and the first match returns true. For example, favcount 3
     * with runlimit 5 and runcount 5 returns true at the first rule. The -1 and -2 limits are the
     * modes set by setRunlimit and never match the numeric comparisons.
     */
    public static boolean DialogCondition() {

        if (favcount >= 3) {
            if (runlimit != -1 && runlimit != -2 && runcount >= runlimit) {
                return true;
            }
        }

        if (repeatedRun >= 5) {
            // This rule applies only while runlimit is exactly 5. It resets repeatedRun and saves
            // it, so the next five cycles are needed before it fires again.
            if (runlimit != -1 && runlimit != -2 && runlimit == 5) {
                repeatedRun = 0;
                prefs.edit().putInt("repeatedrun", repeatedRun).apply();
                return true;
            }
        }

        // Mode -1 waits for 12 cycles and mode -2 for 14. These do not reset repeatedRun.
        if (repeatedRun >= 12 && runlimit == -1) {
            return true;
        }

        if (repeatedRun >= 14 && runlimit == -2) {
            return true;
        }
        // Forty runs in one process return true under any runlimit.
        if (runcount >= 40) {
            return true;
        }
        return false;
    }

    public static void IncrRuncount() {
        runcount++;
        // The == check counts a cycle only once, when runcount passes 6. It can count again only
        // after ResetRuncount.
        if (runcount == 6) {
            repeatedRun++;
            prefs.edit().putInt("repeatedrun", repeatedRun).apply();
        }
    }

    public static int getruncount() {
        return runcount;
    }

    public static void ResetRuncount() {
        runcount = 0;
    }

    /**
     * Saved right away, so the load count survives restarts.
     */
    public static void incr_Total_appload() {
        total_appload++;
        prefs.edit().putInt("total_appload", total_appload).apply();
    }


    /**
     * A null key makes the switch on a String throw NullPointerException, which is caught and
     * returns false, as an unknown key does.
     */
    public static boolean showToolTip(String key) {
        try {
            switch (key) {
                case "fav":
                    // The favourites tip is offered only while there are no favourites. Its
                    // preference defaults to true.
                    if (favcount == 0) {
                        return prefs.getBoolean("showFavTip", true);
                    } else
                        return false;
                case "search":
                    return prefs.getBoolean("SearchNotOpened", true) && prefs.getBoolean("showSearchTip", true);
                case "comments":
                    // The preference read here does not decide the result, so "comments" always
                    // returns false.
                    if (prefs.getBoolean("commentsNotOpened", true)) {
                        prefs.getBoolean("showCommentsTip", true);
                    }
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Saved right away under "trialsUsed".
     */
    public static void IncrementTrialsUsed() {
        trialsUsed++;
        prefs.edit().putInt("trialsUsed", trialsUsed).apply();
    }

    /**
     * Cache state for isOnline. The starting count of 6 and a false lastOnline mean the first call
     * always queries the system.
     */
    private static int lastOnlineCheckCount = 6;
    private static boolean lastOnline;

    public static boolean isOnline(Context context, boolean refresh) {
        try {
            // The cached answer is returned only when refresh is false, the counter is at least 5
            // and the last result was online. Every real query resets the counter to 0.
            if (!refresh && lastOnlineCheckCount >= 5 && lastOnline) {
                lastOnlineCheckCount++;
                return lastOnline;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            lastOnline = networkInfo != null && networkInfo.isConnected();
            lastOnlineCheckCount = 0;
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the check is reported as online.
            return true;
        }
    }

    /**
     * Chrome is tried first. If starting it throws, an explicit Firefox component is tried with
     * the URL as data and as an argument. If that also fails, the error is printed and nothing
     * opens.
     */
    public static void openInChrome(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.chrome");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                final Intent intent = new Intent(android.content.Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final ComponentName cn = new ComponentName("org.mozilla.firefox",
                        "org.mozilla.firefox.App");
                intent.setComponent(cn);
                intent.setAction("org.mozilla.gecko.BOOKMARK");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("args", "--url=" + url);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception c) {
                c.printStackTrace();
            }
        }
    }

    /**
     * n = 0 switches to mode -1 and n = 2 to mode -2, and both clear repeatedRun. n = 1 triples a
     * normal limit (5 to 15, then 45) or sets 25 when leaving a mode, and clears runcount. Any
     * other n leaves the limit unchanged.
     */
    public static void setRunlimit(int n) {
        switch (n) {
            case 0:
                repeatedRun = 0;
                prefs.edit().putInt("repeatedrun", repeatedRun).apply();
                runlimit = -1;
                break;
            case 1:
                if (runlimit != -1 && runlimit != -2) {
                    runlimit *= 3;
                } else {
                    runlimit = 25;
                }
                ResetRuncount();
                break;
            case 2:
                repeatedRun = 0;
                prefs.edit().putInt("repeatedrun", repeatedRun).apply();
                runlimit = -2;
                break;
        }
        // The limit is saved for every n, including values that match no case.
        prefs.edit().putInt("runlimit", runlimit).apply();
    }

    public static int runlimit() {
        return runlimit;
    }

    /**
     * Both limits are kept in memory and saved under the keys the constructor reads back.
     */
    public static void setAdMaxCounts(int downloadMax, int autosaveMax) {
        try {
            downloadAdMaxCount = downloadMax;
            autosaveAdMaxCount = autosaveMax;
            prefs.edit().putInt("autosaveAdMaxCount", autosaveAdMaxCount).apply();
            prefs.edit().putInt("downloadAdMaxCount", downloadAdMaxCount).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
