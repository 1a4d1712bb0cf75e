// Stand-in for Google Mobile Ads' InitializationStatus: handed to the listener once the stand-in has initialized.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
