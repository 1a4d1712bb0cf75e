package com.welvotec.riatech.welvotec;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: hands out the one Google Analytics tracker that the screens report to.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    /**
     * Synchronized so that concurrent first calls create one tracker, and every later call returns
     * that same tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }
}
