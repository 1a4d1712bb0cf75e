// Stand-in for Google Mobile Ads' AdView: a banner view (inflated from layouts) that no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs a no-fill; the real AdView requests and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
        Log.d("AdsStandIn", "banner: " + new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
    }
}
