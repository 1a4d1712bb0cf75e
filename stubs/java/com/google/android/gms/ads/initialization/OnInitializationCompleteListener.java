// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: hears that the stand-in has initialized.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
