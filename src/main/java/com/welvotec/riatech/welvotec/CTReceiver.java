/*
 * Handles a broadcast carrying a referrer extra: logs the intent, builds a BaseValues from the
 * context, strips the utm_source prefix from the referrer, then hands the same intent to the
 * analytics campaign receiver.
 */
package com.welvotec.riatech.welvotec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.welvotec.riatech.welvotec.updated.BaseValues;

public class CTReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{

		try
		{
			Log.v("ReferralReceiver"," "+intent.getAction ());
			Log.v("ReferralReceiver"," "+intent.getDataString ());
			Log.v("ReferralReceiver"," "+intent.toString ());
			Log.v("ReferralReceiver"," "+intent.getStringExtra("referrer"));
			String referrerString = intent.getStringExtra ("referrer");

			try {
				BaseValues baseValues = new BaseValues(context, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String utm_source = "";

			// If the referrer extra is absent, contains throws, the outer catch ends the method,
			// and the analytics receiver is never called; "utm_source=ads" would give "ads".
			if (referrerString.contains ("utm_source=") || referrerString.contains ("utm_source%3D")) {
				utm_source = referrerString.replace ("utm_source=", "").replace ("utm_source%3D", "");
			}

			// CALL ANALYTICS Receiver
			new CampaignTrackingReceiver().onReceive(context, intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
