package com.welvotec.riatech.welvotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.IdentityHashMap;
import java.util.Map;

import com.welvotec.riatech.welvotec.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command (not part of the test run): under Robolectric it launches the activity that the manifest
 * names MAIN/LAUNCHER, with the stand-ins and the server replacement running, lets each activity it starts come up in
 * turn, and prints each one's class name and the texts it shows. -DappOpened=true starts past the onboarding page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads a system property, so this needs -DappOpened=true on the
        // command line.
        if (Boolean.getBoolean("appOpened")) {
            app.getSharedPreferences(app.getPackageName(), Activity.MODE_PRIVATE).edit().putBoolean("appOpened", true).commit();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops when a screen starts nothing, and after six screens in any case, so screens that
        // keep starting each other cannot loop forever.
        for (int i = 0; intent != null && i < 6; i++) {
            // asSubclass throws if the started component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            Activity activity = controller.get();
            // Pages are noted before start, so a url loaded in onCreate is kept even if later
            // loads replace it.
            notePages(activity.getWindow().getDecorView());
            controller.start().postCreate(null).resume().visible();
            settle(activity.getWindow().getDecorView());
            System.out.println("== " + cls.getName());
            print(activity.getWindow().getDecorView());
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** The page each WebView shows: the last url it loaded that is not a javascript: call into the page. */
    private final Map<WebView, String> pages = new IdentityHashMap<>();

    /**
     * About three seconds of real time, draining the main looper every 100 ms, so work posted from
     * other threads has time to arrive and be run.
     */
    private void settle(View root) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            notePages(root);
            Thread.sleep(100);
        }
    }

    private void notePages(View view) {
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && !url.startsWith("javascript:")) {
                pages.put((WebView) view, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                notePages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void print(View view) {
        // Views that are invisible or gone are left out together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("   page: " + pages.get(view));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
