/*
 * Handles navigation and load events for a WebView, together with the progress wheel passed in. A
 * link containing one of the app's deep-link schemes is handed to ActivityCamera.openDeepLink
 * instead of being loaded. When the device is offline and offline loading is not allowed,
 * navigation is cancelled and a non-cancelable retry dialog is shown. The client stores the last
 * requested URL in a field, so Retry reloads that link rather than the first page. The context
 * must be an Activity, because Cancel casts it to one to go back.
 */
package com.welvotec.riatech.welvotec.updated;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvotec.riatech.welvotec.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class myWebClient_generic extends WebViewClient {

    //Initialize variables..
    Context context;
    /**
     * Starts as the page first loaded and is overwritten by each link passed to
     * shouldOverrideUrlLoading.
     */
    String url;
    WebView webView;
    ProgressWheel progressWheel;
    /**
     * Copied once at construction; later changes to the fragment's flag are not seen here.
     */
    boolean offlineAllowed;

    //Main...
    public myWebClient_generic(Context context, String url, WebView webView, ProgressWheel progressWheel, boolean offlineAllowed, BaseValues baseValues){
        this.context = context;
        this.url = url;
        this.webView = webView;
        this.progressWheel = progressWheel;
        this.offlineAllowed = offlineAllowed;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    //This is shown when you get an offline error...
    private AlertDialog makeAndShowDialogBox(String message) {
        final AlertDialog aDialog = new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(context.getString(R.string.no_connection)).setMessage(message)
                .setPositiveButton(context.getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //If online, load the page again.
                                //If not, show the same dialog again...
                                try {
                                    // Retry re-checks connectivity and opens a new dialog each
                                    // time it is still offline, so the user can retry repeatedly.
                                    if(!BaseValues.isOnline(context,true) && !offlineAllowed){
                                        makeAndShowDialogBox(context.getString(R.string.no_internet)).show();
                                    }else{
                                        progressWheel.setVisibility(View.VISIBLE);
                                        webView.setVisibility(View.VISIBLE);
                                        // Reloads the stored url, which is the last link the user
                                        // tried to open.
                                        webView.loadUrl(url);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Go back from the activity...
                                try {
                                    ((Activity) context).onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();

        return aDialog;
    }

    @Override
    public void onPageFinished(WebView view, String url){
        super.onPageFinished(view, url);
        //Once page loaded... Stop showing the progressbar
        try{
            // Hides the wheel after every finished page, including pages loaded by Retry.
            progressWheel.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Stored before any check, so a blocked offline navigation can be retried with this exact
        // link.
        this.url = url;
        try{
            if(url!=null && (url.contains("welvotec://app")||url.contains("coobook://app")) && !url.contains("content.example") && !url.contains("/openurl/")){
                if(context!=null){
                    ActivityCamera.openDeepLink(url, "", context);
                    // Returning true cancels the WebView load; with a null context, or if routing
                    // throws, the link falls through to the connectivity check.
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //1. If no internet, don't go anywhere...
        //Also show dialog, stop loading progressbar
        //2. else load...
        if(!BaseValues.isOnline(context,true) && !offlineAllowed){
            progressWheel.setVisibility(View.INVISIBLE);
            makeAndShowDialogBox(context.getString(R.string.no_internet)).show();
            webView.setVisibility(View.INVISIBLE);
            // Returning true blocks the navigation; the page is hidden until Retry succeeds.
            return true;
        }else{
            // The default handling lets the WebView load the link itself.
            return  super.shouldOverrideUrlLoading(view, url);
    }

    }

}
