// Stand-in for Google Mobile Ads' AdRequest: an ad request; the stand-in never fills one.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a request that no ad filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
