/*
 * Tests MainActivity, which picks its screen from the "fragment" extra. With "webview" it loads a
 * url taken from the "args" bundle into webView_main; with "share" it hands the "uri" extra to a
 * chooser and finishes. open() starts the activity through setup and drains the main looper, and
 * page() reads the last url the WebView was told to load.
 */
package com.welvotec.riatech.welvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvotec.riatech.welvotec.stubserver.StubServer;
import com.welvotec.riatech.welvotec.updated.BaseValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A page on the local loopback host with no query, so the first case adds the parameters with
     * getUrlParameters.
     */
    private static final String PAGE = "http://127.0.0.1:8765/app/refer.html";

    private static MainActivity open(String fragment, Bundle args, String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragment", fragment).putExtra("args", args).putExtra("uri", uri);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * "params" says whether the app's url parameters get added, and "title" becomes the activity's
     * title.
     */
    private static Bundle args(String url, boolean params) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("params", params);
        args.putString("title", "Refer friends");
        return args;
    }

    private static String page(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView_main)).getLastLoadedUrl();
    }

    @Test
    public void webviewShowsThePageOfItsArgumentsWithTheAppParameters() {
        MainActivity activity = open("webview", args(PAGE, true), null);
        assertEquals(PAGE + activity.mBaseValues.getUrlParameters(), page(activity));
        assertEquals("Refer friends", activity.getTitle().toString());

        activity = open("webview", args(PAGE + "?a=1", true), null);
        // A url that already has a query gets append_UrlParameters instead of getUrlParameters.
        assertEquals(PAGE + "?a=1" + activity.mBaseValues.append_UrlParameters(), page(activity));

        // With params false the url is loaded exactly as given.
        assertEquals(PAGE + "?a=1", page(open("webview", args(PAGE + "?a=1", false), null)));
    }

    @Test
    public void feedbackPageIsTheFeedbackAddress() {
        // With feedback set the url argument is ignored: the page is feedback_url, then
        // possibleEmail, then the appended parameters.
        Bundle args = args("", false);
        args.putBoolean("feedback", true);
        MainActivity activity = open("webview", args, null);
        assertEquals(activity.getString(R.string.feedback_url) + BaseValues.possibleEmail
                + activity.mBaseValues.append_UrlParameters(), page(activity));
    }

    @Test
    public void referralPageCarriesTheKeyFetchedFromTheServer() {
        // StubServer is started before the activity opens, so the referral request made while it
        // starts up gets an answer.
        StubServer.start();
        Bundle args = args(PAGE, false);
        args.putBoolean("referal", true);
        MainActivity activity = open("webview", args, null);
        // The key from the answer is added as &refKey and also stored under "referalid".
        assertEquals(PAGE + "&refKey=WLV7Q3K9", page(activity));
        assertEquals("WLV7Q3K9", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString("referalid", ""));
    }

    @Test
    public void linksTappedInThePage() {
        MainActivity activity = open("webview", args(PAGE, false), null);
        WebView webView = activity.findViewById(R.id.webView_main);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // an app link opens its screen
        assertTrue(client.shouldOverrideUrlLoading(webView, "welvotec://app/feedback"));
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getBundleExtra("args").getBoolean("feedback"));
        // a page link loads in the page; offline it shows the no-connection dialog instead
        assertFalse(client.shouldOverrideUrlLoading(webView, PAGE + "?next"));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the client treat the device as offline: it takes over the
        // link, shows the no_connection dialog and hides the page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(webView, PAGE + "?next"));
        assertEquals(activity.getString(R.string.no_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    @Test
    public void shareOffersTheImageToOtherApps() {
        String uri = "content://com.welvotec.riatech.welvotec.my.package.name.provider/external_files/Pictures/Welvotec/1.jpg";
        // Share needs no args bundle; the activity starts the chooser and then finishes.
        MainActivity activity = open("share", null, uri);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse(uri), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
    }
}
