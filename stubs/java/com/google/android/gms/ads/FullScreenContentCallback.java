// Stand-in for Google Mobile Ads' FullScreenContentCallback: hears when a full-screen ad is closed.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
