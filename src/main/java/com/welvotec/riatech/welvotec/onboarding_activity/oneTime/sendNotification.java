/*
 * Shows a one-time discount-offer notification when an alarm broadcast arrives, but only after the
 * first broadcast has set a "ring" flag and only while the offer is unviewed and the app has been
 * opened fewer than two times. onReceive reads the gating values from the package's private
 * SharedPreferences and stores that preferences object in a field, which sendingNotification then
 * reads to derive a discount percentage from two stored prices. It builds the notification text
 * from a string resource, posts the notification with a tap action that opens LauncherActivity,
 * and logs a Firebase Analytics event.
 */
package com.welvotec.riatech.welvotec.onboarding_activity.oneTime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvotec.riatech.welvotec.R;
import com.welvotec.riatech.welvotec.updated.LauncherActivity;

import java.text.DecimalFormat;
import java.util.Locale;

public class sendNotification extends BroadcastReceiver {
    /**
     * Assigned in onReceive and read again by sendingNotification, so sendingNotification depends
     * on onReceive having run first on the same instance.
     */
    SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int appOpenedTime = preferences.getInt("appOpenedtime", 0);
        boolean alarmringBoolean = preferences.getBoolean("alarmring", false);

        Log.d("calendartime", appOpenedTime + " number from the class " + alarmringBoolean + " premium discount : " + context.getString(R.string.premium_discount) + " , locale: " + Locale.getDefault().getLanguage());

        // The first broadcast only flips "alarmring" to true and shows nothing. Only later
        // broadcasts can notify, and only when the offer has not been viewed and "appOpenedtime"
        // is 0 or 1.
        if (alarmringBoolean) {
            boolean onTimeOfferViewed = preferences.getBoolean("onTimeOfferViewed", false);
            if (!onTimeOfferViewed) {
                if (preferences.getInt("appOpenedtime", 0) < 2) {
                    sendingNotification(context);
                }
            }
        } else {
            preferences.edit().putBoolean("alarmring", true).apply();
        }
    }

    private void sendingNotification(Context context) {
        try {
            String title = context.getString(R.string.get_it_now);

            // The string defaults "37" and "100" apply when the keys are missing. The double
            // defaults 10 and 100 are kept only when getString returns null. A non-numeric stored
            // price throws NumberFormatException, which the outer catch swallows, so nothing is
            // shown.
            String actualIntroprice = preferences.getString("actualIntroprice", "37");
            String actualmonthprice = preferences.getString("actualmonthprice", "100");
            double introPrice_dub = 10;
            double actualmonthprice_dub = 100;
            if (actualIntroprice != null)
                introPrice_dub = Double.parseDouble(actualIntroprice);
            if (actualmonthprice != null) {
                actualmonthprice_dub = Double.parseDouble(actualmonthprice);
            }
            double percentVal = 10;
            int discount = 10;
            // The intro price is taken as a percentage of the monthly price: 37 / 100 * 100 = 37,
            // which rounds to 37, so the discount is 100 - 37 = 63.
            percentVal = (introPrice_dub / actualmonthprice_dub) * 100;

            try {
                discount = (int) Math.round(percentVal);
                discount = 100 - discount;
            } catch (Exception e) {
                discount = 10;
                e.printStackTrace();
            }


            // A negative discount means the intro price is above the monthly price: 150 / 100
            // gives 150, then -50, which becomes 50. A zero discount (equal prices) or one above
            // 99 falls back to 84.
            if (discount <= 0) {
                discount = -1 * discount;
                if (discount == 0)
                    discount = 84;
            } else if (discount > 99) {
                discount = 84;
            }
            // The "00" pattern pads single digits, so a discount of 5 is shown as "05".
            DecimalFormat df = new DecimalFormat("00");
            String formattedDiscount = df.format(discount);
            String messageTemplate = context.getString(R.string.premium_discount);
            // Every literal "10" in the resource text is replaced, so the translated template must
            // contain "10" where the percentage goes.
            String message = messageTemplate.replace("10", formattedDiscount);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(context, LauncherActivity.class);
            intent.putExtra("fromOneTimeNotifiacation", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            int NOTIFY_ID = 100;
            // Request code 100 together with FLAG_IMMUTABLE means the extras and flags set above
            // cannot be changed later by whoever fires the intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            String channel = "102";

            // The channel is created on every notification. Creating a channel whose id already
            // exists does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {        /* Notification channels are required on Android Oreo and higher */
                String channelName = "Notification"; // The user-visible name of the channel.
                NotificationChannel notificationChannel = new NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Notification notification = new NotificationCompat.Builder(context, channel)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message).setAutoCancel(true).setSound(soundUri)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();

            // The fixed id 1 replaces an earlier notification with that id instead of stacking a
            // new one.
            notificationManager.notify(1, notification);

            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", Locale.getDefault().getLanguage());
                bundle.putString("title", title);
                // The analytics event records the raw template, not the substituted message. This
                // inner catch keeps an analytics failure from reaching the outer catch after the
                // notification has already been posted.
                bundle.putString("message", messageTemplate);

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.logEvent("oneTimeOfferNotificationShown", bundle);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
