/*
 * Builds BaseValues from the app's analytics tracker, then acts once on the "fragment" extra.
 * fetchReferalItems sends a request through BaseValues' HTTP client and writes the answer to
 * shared prefs and to a static field, so later readers can use either one.
 */
package com.welvotec.riatech.welvotec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welvotec.riatech.welvotec.updated.BaseValues;
import com.welvotec.riatech.welvotec.updated.WebViewFragment;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Hosts what the other screens hand over in the "fragment" extra: "webview" shows WebViewFragment with the
 * "args" Bundle, "share" shares the picture at "uri".
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    public BaseValues mBaseValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker t = null;
        try {
            // The cast fails if the Application is not AnalyticsApplication. That failure is
            // caught, and BaseValues is then built with a null tracker.
            t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBaseValues = new BaseValues(this, t);
        // A missing extra, or any value other than these two, shows nothing and leaves the
        // activity open.
        String fragment = getIntent().getStringExtra("fragment");
        // On recreation savedInstanceState is non-null and the fragment manager restores the
        // earlier WebViewFragment itself, so adding another here would stack a duplicate.
        if ("webview".equals(fragment) && savedInstanceState == null) {
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(getIntent().getBundleExtra("args"));
            // Replacing android.R.id.content makes the fragment fill the window without a layout
            // of this activity's own.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, webViewFragment).commit();
        } else if ("share".equals(fragment)) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getIntent().getStringExtra("uri")));
                // Without this grant the app picked in the chooser could not read the content Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The activity finishes whether or not the chooser started, so it never stays behind
            // it.
            finish();
        }
    }

    /**
     * Asks the app's server for this user's referral key and keeps it in prefs "referalid" and
     * BaseValues.referalId. The caller reads the key right after, so this waits for the answer (answered on the
     * request's own thread).
     */
    public void fetchReferalItems() {
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                mBaseValues.get_syncObj().get(getString(R.string.referal_url) + mBaseValues.getUrlParameters(), new AsyncHttpResponseHandler(true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            // A body that is not a JSON object, or that lacks "referalid", throws
                            // here and is caught, and both stored values keep what they held.
                            String referalId = new JSONObject(new String(response)).getString("referalid");
                            BaseValues.prefs.edit().putString("referalid", referalId).apply();
                            BaseValues.referalId = referalId;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                        Log.e(TAG, "Referral key not fetched: " + statusCode, error);
                    }
                });
            }
        });
        fetch.start();
        try {
            // This blocks the calling thread until run returns. An interrupt while waiting is
            // printed, and the method then returns.
            fetch.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
