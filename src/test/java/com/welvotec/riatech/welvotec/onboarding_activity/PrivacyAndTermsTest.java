/*
 * Checks that the privacy-and-terms screen loads one of two web pages in its WebView, picked by
 * the intent extra, and that while offline it loads nothing and shows a no-connection dialog whose
 * retry checks the network again. open builds the screen through its whole lifecycle and returns
 * the WebView. setConnected replaces the connectivity manager's active network info, so the screen
 * sees the device as online or offline. The offline test must call it before open.
 */
package com.welvotec.riatech.welvotec.onboarding_activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.welvotec.riatech.welvotec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The extra uses the same string as key and value. setup() runs create, start and resume, so
     * any load made while the screen opens is done before the WebView is returned.
     */
    private WebView open(String extra) {
        PrivacyAndTerms page = Robolectric.buildActivity(PrivacyAndTerms.class,
                new Intent(context, PrivacyAndTerms.class).putExtra(extra, extra)).setup().get();
        return page.findViewById(R.id.privacyandtermsWebview);
    }

    private void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the state differs between online and offline. The first test never calls this and
        // still loads a page, so the default network info counts as online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void extraChoosesPrivacyOrTermsAddress() {
        assertEquals("https://legal.example/wellness/privacy.php?apptitle=Welvotec", shadowOf(open("privacy")).getLastLoadedUrl());
        assertEquals("https://legal.example/wellness/terms.php?apptitle=Welvotec", shadowOf(open("termsofuse")).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsNoConnectionDialogWhoseRetryLoadsOnceOnline() {
        setConnected(false);
        WebView page = open("termsofuse");
        // A null last URL means loadUrl was never called while offline.
        assertNull(shadowOf(page).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());

        // still offline: retry asks again
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the dialog read next is the one the retry opened.
        shadowOf(getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The retry builds a new dialog rather than showing the first one again.
        assertNotSame(dialog, again);
        assertNull(shadowOf(page).getLastLoadedUrl());

        // The network comes up only now, so the load checked below can only come from this second
        // retry.
        setConnected(true);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("https://legal.example/wellness/terms.php?apptitle=Welvotec", shadowOf(page).getLastLoadedUrl());
    }
}
