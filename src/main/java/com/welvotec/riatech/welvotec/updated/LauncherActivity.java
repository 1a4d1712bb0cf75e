/*
 * Registers the package name and a camera callback with OneTimeSDK and makes sure the daily offer
 * alarm exists. It then opens the offer screen when the intent carries fromOneTimeNotifiacation,
 * or the camera screen otherwise, and finishes so it stays out of the back stack.
 */
package com.welvotec.riatech.welvotec.updated;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rentavik.onetimepurchase.BrowserData;
import com.rentavik.onetimepurchase.OneTimeSDK;
import com.rentavik.onetimepurchase.PremiumOneTime;
import com.welvotec.riatech.welvotec.onboarding_activity.oneTime.sendNotification;

/**
 * The app's home: starts the one-time-offer SDK and its notification alarm, hands over to the
 * offer screen (from the offer notification) or the camera screen, and finishes.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the SDK calls moveTOOtherAcivity, the same camera screen opens, using the Context
        // the SDK supplies.
        new OneTimeSDK().initialize(getPackageName(), new PremiumOneTime.OneTimeNotifiListener() {
        }, this, new BrowserData.MoveListener() {
            @Override
            public void moveTOOtherAcivity(Context context) {
                openCamera(context);
            }
        });
        scheduleOfferAlarm();
        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
            startActivity(new Intent(this, PremiumOneTime.class));
        } else {
            openCamera(this);
        }
        finish();
    }

    /** The offer notification's alarm (sendNotification), set once, roughly daily. */
    void scheduleOfferAlarm() {
        try {
            Intent intent = new Intent(this, sendNotification.class);
            // FLAG_NO_CREATE returns null only when no matching PendingIntent exists, so later
            // launches leave an existing alarm alone. The request code and intent must match
            // between both calls.
            if (PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
                PendingIntent alarm = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The first run comes about a day after launch and then repeats about daily. The
                // system may batch it, and RTC_WAKEUP wakes the device.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                        AlarmManager.INTERVAL_DAY, alarm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure to start the camera screen is printed and then ignored.
     */
    void openCamera(Context context) {
        try {
            Intent intent = new Intent(context, ActivityCamera.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
