package com.welvotec.riatech.welvotec.updated;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's home: hands over to the camera screen and finishes.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openCamera();
        finish();
    }

    void openCamera() {
        try {
            // by name: ActivityCamera is not in the build yet
            Intent intent = new Intent();
            intent.setClassName(this, "com.welvotec.riatech.welvotec.updated.ActivityCamera");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
