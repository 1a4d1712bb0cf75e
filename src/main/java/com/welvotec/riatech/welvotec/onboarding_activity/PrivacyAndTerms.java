/*
 * Shows either the privacy policy or the terms of use in a full-screen WebView, chosen by which
 * intent extra is present. Loads check connectivity first and fall back to a retry dialog that
 * reloads the same page once a network is available.
 */
package com.welvotec.riatech.welvotec.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvotec.riatech.welvotec.R;

public class PrivacyAndTerms extends AppCompatActivity {
    /**
     * Builds, but does not show, the non-cancelable no-connection dialog; it returns null if
     * building throws, so the caller's show() then fails inside loadWebview's catch.
     */
    private AlertDialog makeAndShowDialogBox(final Context context,final String url,final WebView view) {
        AlertDialog alertDialog = null;
        try {

            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // Retry loads the URL when online, otherwise builds and shows
                                // another dialog for the same URL, repeating as often as the user
                                // retries.
                                if (isOnline(context)) {
                                    view.loadUrl(url);
                                } else
                                    createRetryDialog(PrivacyAndTerms.this,context, url, view).show();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                ((Activity) context).finish();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return alertDialog;
    }

    static AlertDialog createRetryDialog(PrivacyAndTerms terms, Context context, String url, WebView view) {
        return terms.makeAndShowDialogBox(context,url,view);
    }

    /**
     * Online means an active network that reports connected; a null NetworkInfo means offline.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only reached when the connectivity lookup throws; the load is then attempted anyway.
        return true;
    }
    public void loadWebview(WebView webview, final String url, Context context) {
        try {
            if (isOnline(context)) {
                webview.loadUrl(url);
            } else makeAndShowDialogBox(context, url, webview).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);

        final WebView privacyandtermsWebview = findViewById(R.id.privacyandtermsWebview);
        Intent priOrTerm = getIntent();
        privacyandtermsWebview.getSettings().setJavaScriptEnabled(true);
        // The app name from resources is appended as the apptitle query parameter of both pages.
        String termslink = "https://legal.example/wellness/terms.php?apptitle=" + getResources().getString(R.string.app_name);
        String privacyLink = "https://legal.example/wellness/privacy.php?apptitle=" + getResources().getString(R.string.app_name);

        // Each extra is checked independently: if both are present, both loads run in order, with
        // terms last; if neither is present, nothing is loaded.
        if(priOrTerm.getStringExtra("privacy") != null) {
            loadWebview(privacyandtermsWebview, privacyLink,this);
        }
        if(priOrTerm.getStringExtra("termsofuse") != null)
        {
            loadWebview(privacyandtermsWebview, termslink,this);
        }
    }
}
