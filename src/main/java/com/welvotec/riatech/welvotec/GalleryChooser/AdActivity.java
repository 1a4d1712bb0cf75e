/*
 * Sets up a screen by inflating the activity_ad_layout resource when the activity is created, then
 * calls showNativeAd.
 */
package com.welvotec.riatech.welvotec.GalleryChooser;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welvotec.riatech.welvotec.R;

public class AdActivity extends AppCompatActivity {

    private void showNativeAd() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before showNativeAd runs, so that call can see the views in the
        // layout.
        setContentView(R.layout.activity_ad_layout);
        showNativeAd();

    }
}
