/*
 * Tests the one-time discount notification. The launcher schedules one alarm, and each firing of
 * its PendingIntent runs the receiver, which reads and writes the app's SharedPreferences. The
 * first firing only records "alarmring", and a later one posts the discount. A viewed offer or a
 * second app open stops it, and stored prices set the percentage in the text. The shadow
 * notification and alarm managers let the tests count posted notifications and scheduled alarms
 * without a real clock.
 */
package com.welvotec.riatech.welvotec.onboarding_activity.oneTime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rentavik.onetimepurchase.PremiumOneTime;
import com.welvotec.riatech.welvotec.updated.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class OneTimeNotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The tests steer the receiver by writing its keys into this file, so it has to be the
     * preferences file the app reads.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /** Starts the app's home, which schedules the offer alarm, and returns that alarm. */
    private PendingIntent alarmFromLauncher() {
        Robolectric.buildActivity(LauncherActivity.class, new Intent(context, LauncherActivity.class)).setup();
        // Exactly one alarm is expected. The first test calls this again after reopening the app,
        // which shows that a second start does not add another alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // operation is the PendingIntent the alarm would fire. Returning it lets a test fire the
        // alarm at will, with no clock moved.
        return alarms.peekNextScheduledAlarm().operation;
    }

    private void ring(PendingIntent alarm) throws Exception {
        // send() delivers the broadcast, and idling the main looper runs the receiver before the
        // caller asserts anything.
        alarm.send();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void secondAlarmPostsTheDiscountWhoseTapOpensTheOffer() throws Exception {
        prefs.edit().putString("actualmonthprice", "14.99").putString("actualIntroprice", "7.49").commit();
        PendingIntent alarm = alarmFromLauncher();
        // The first firing only sets "alarmring", so nothing is posted yet.
        ring(alarm);
        assertTrue(prefs.getBoolean("alarmring", false));
        assertEquals(0, notifications.size());

        ring(alarm);
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Get it now", shown.extras.getString(Notification.EXTRA_TITLE));
        // 7.49 / 14.99 is 50 %: 50 % off
        assertEquals("Premium is 50% off today only", shown.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent is what a tap on the notification would start. Starting the launcher
        // with it must forward to the offer screen and finish the launcher.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class, tap).setup().get();
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertEquals(PremiumOneTime.class.getName(), offer.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // opening the app again keeps the one alarm
        alarmFromLauncher();
    }

    @Test
    public void noNotificationOnceTheOfferWasViewedOrTheAppOpenedTwice() throws Exception {
        PendingIntent alarm = alarmFromLauncher();
        ring(alarm);
        // "alarmring" is already true from the first firing, so only the viewed flag keeps this
        // firing from posting.
        prefs.edit().putBoolean("onTimeOfferViewed", true).commit();
        ring(alarm);
        assertEquals(0, notifications.size());

        // An open count of 2 blocks the post even with the viewed flag cleared. The count of 1
        // below lets it through.
        prefs.edit().putBoolean("onTimeOfferViewed", false).putInt("appOpenedtime", 2).commit();
        ring(alarm);
        assertEquals(0, notifications.size());

        prefs.edit().putInt("appOpenedtime", 1).commit();
        ring(alarm);
        assertEquals(1, notifications.size());
    }

    @Test
    public void discountFromStoredPrices() {
        // unset: 37 of 100; an intro price above the monthly one turns positive; equal prices show 84
        String[][] cases = {{null, null, "63"}, {"150", "100", "50"}, {"100", "100", "84"}, {"96", "100", "04"}};
        for (String[] prices : cases) {
            // clear() makes sure a price left from the previous case does not stay. putString with
            // null removes the key, so the first case runs with no prices stored. Setting
            // "alarmring" first lets a single receive post at once.
            prefs.edit().clear().putBoolean("alarmring", true)
                    .putString("actualIntroprice", prices[0]).putString("actualmonthprice", prices[1]).commit();
            // The receiver is called directly with an empty intent. No alarm is needed once
            // "alarmring" is set.
            new sendNotification().onReceive(context, new Intent());
            // Every round reads id 1, and each round's text matches its own case, so each post
            // replaces the one before.
            Notification shown = notifications.getNotification(1);
            assertNotNull(shown);
            // The percentage is shown with two digits: the "04" case expects a leading zero.
            assertEquals("Premium is " + prices[2] + "% off today only", shown.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
