/*
 * Checks that an install-referrer broadcast sent through the app reaches the analytics
 * CampaignTrackingReceiver with its referrer extra intact.
 */
package com.welvotec.riatech.welvotec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CTReceiverTest {
    @Test
    public void installReferrerIsHandedToTheAnalyticsReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
        // Broadcasts are delivered on the main looper, so it is idled before the receiver's state
        // is read.
        shadowOf(getMainLooper()).idle();
        // Reads the referrer that the receiver kept in its static field.
        assertEquals("utm_source=store", CampaignTrackingReceiver.lastReferrer);
    }
}
