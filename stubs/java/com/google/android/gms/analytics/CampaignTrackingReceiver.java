// Stand-in for Google Analytics' CampaignTrackingReceiver: records the install referrer of the broadcast it is handed
// (the last one is kept) and logs it; nothing is sent.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    public static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastReferrer = intent.getStringExtra("referrer");
        Log.d("AnalyticsStandIn", "campaign referrer " + lastReferrer);
    }
}
