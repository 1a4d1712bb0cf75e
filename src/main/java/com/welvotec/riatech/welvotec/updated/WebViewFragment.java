/*
 * Shows one web page in a WebView, with the address and behaviour taken from the fragment
 * arguments "url", "params", "title", "feedback" and "referal". onCreateView builds the final URL
 * in a fixed order: it reads the URL, optionally appends shared query parameters, and may then
 * replace or extend it for the feedback or referral pages. It then hands that URL to
 * myWebClient_generic and loads it, or shows a retry dialog when offline. The inflated view is
 * kept in a field, so a URL carrying saveinstance=true can reuse the loaded page when the view is
 * recreated. The lifecycle callbacks forward pause, resume and destroy to the WebView and restore
 * the activity title on each resume.
 */
package com.welvotec.riatech.welvotec.updated;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.Tracker;
import com.welvotec.riatech.welvotec.AnalyticsApplication;
import com.welvotec.riatech.welvotec.MainActivity;
import com.welvotec.riatech.welvotec.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends Fragment {
    private static final String TAG = "WebViewFragment";
    View rootView;
    WebView webView;
    /**
     * Progress indicator shown while a load is in progress; myWebClient_generic hides it when a
     * page finishes.
     */
    ProgressWheel progressWheel;
    /**
     * Source of the shared URL parameters; taken from MainActivity when possible, otherwise built
     * here.
     */
    BaseValues baseValues;
    Tracker tracker;

    //Initialize values...
    String url,title;
    boolean offlineAllowed = false;
    /**
     * Set only from the initial URL; when true, later onCreateView calls return the existing
     * rootView without reloading.
     */
    boolean saveInstance = false;

    //Make a dialog box...
    private AlertDialog makeAndShowDialogBox(String message) {
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // choose Retry or Cancel; it is returned unshown and callers call show().
        final AlertDialog aDialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setTitle(getString(R.string.no_connection)).setMessage(message)
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Retry checks connectivity again; while still offline it
                                    // opens a fresh dialog, so retrying can repeat until the
                                    // connection returns.
                                    if(!BaseValues.isOnline(getActivity(),true) && !offlineAllowed){
                                        makeAndShowDialogBox(getString(R.string.no_internet)).show();
                                    }else{
                                        progressWheel.setVisibility(View.VISIBLE);
                                        webView.setVisibility(View.VISIBLE);
                                        // Reloads the fragment's final url, the same one passed to
                                        // the web client.
                                        webView.loadUrl(url);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // Cancel leaves the screen through the activity's back
                                    // handling.
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();

        return aDialog;
    }

    public WebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both conditions are needed: the first creation has no rootView, and without saveInstance
        // every call rebuilds the view and reloads the page.
        if(rootView!=null && saveInstance){
            Log.d(TAG,"State retained");
        }else{
            rootView = inflater.inflate(R.layout.webview_fragment, container, false);
            try {
                // Reuses MainActivity's BaseValues so the fragment shares its state; any other
                // host gets a new instance.
                if(getActivity() instanceof MainActivity && ((MainActivity) getActivity()).mBaseValues!=null) {
                    baseValues = ((MainActivity) getActivity()).mBaseValues;
                }else{
                    tracker = null;
                    try{
                        // The analytics tracker is optional; if the application cast fails,
                        // tracker stays null and BaseValues is built without it.
                        tracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    baseValues = new BaseValues(getActivity(),tracker);
                }
            }catch (Exception e){
                // Fallback when anything above throws, so baseValues is always set before it is
                // used for parameters.
                baseValues = new BaseValues(getActivity(),tracker);
            }
            try {
                url = getArguments().getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Append parameters...
            try {
                boolean urlParams = getArguments().getBoolean("params");
                if(urlParams){
                    url = url.contains("?") ? url+ baseValues.append_UrlParameters() : url+baseValues.getUrlParameters();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Initialize views through XML...
            webView = (WebView) rootView.findViewById(R.id.webView_main);
            progressWheel = (ProgressWheel)rootView.findViewById(R.id.progress_wheel);

            //Enable Javascript
            try {
                webView.getSettings().setJavaScriptEnabled(true);
                // Custom chrome client with an empty progress hook; the progress wheel is driven
                // by the web client instead.
                webView.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                    }
                });
                enableHTML5AppCache(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (getArguments().containsKey("title")) {
                    title = getArguments().getString("title");
                } else {
                    // Falls back to the app name when no "title" argument was given; onResume
                    // applies this title to the activity.
                    title = getString(R.string.app_name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                //Keep the view when the fragment is recreated
                if (url.contains("saveinstance=true")) {
                    saveInstance = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                try {
                    url.contains("hidetoolbar=true");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                {
                    //Feedback
                    try {
                        boolean feedbackUrl = getArguments().getBoolean("feedback");
                        if (feedbackUrl) {

                            // Discards the argument URL and any parameters appended above,
                            // building the feedback address from a string resource, the stored
                            // email and freshly appended parameters.
                            url = getString(R.string.feedback_url) +
                                    BaseValues.possibleEmail + baseValues.append_UrlParameters();
                            //Log analytics...
                            try {
                                BaseValues.logAnalytics("Settings", "Feedback page loaded", "Language- "+ BaseValues.selected_language +" Country- " + BaseValues.simcountry,false);
                                Map<String, Object> prodViewAction = new HashMap<>();
                                prodViewAction.put("url", url);
                                prodViewAction.put("country", BaseValues.simcountry);
                                prodViewAction.put("language", BaseValues.selected_language);
                                prodViewAction.put("email", " " + BaseValues.possibleEmail);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            title = getString(R.string.helpCenterChatTitle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Referal
                    try {
                        boolean referalUrl = getArguments().getBoolean("referal");
                        if (referalUrl) {
                            //Fetch REF Code ...
                            if (referalUrl) {
                                // An empty referral id triggers MainActivity to fetch referral
                                // data; the host is assumed to be MainActivity here, and any other
                                // host makes the cast throw into the catch below.
                                if (BaseValues.referalId.isEmpty()) {
                                    ((MainActivity) getActivity()).fetchReferalItems();
                                }
                                try{
                                    BaseValues.logAnalytics("Referral","User opened referal webview page",BaseValues.simcountry,false);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                url = url + "&refKey=" + BaseValues.referalId;
                                try {
                                    BaseValues.logAnalytics("Referal", "Referal page loaded", "Language- "+ BaseValues.selected_language +" Country- " + BaseValues.simcountry,false);
                                    Map<String, Object> prodViewAction = new HashMap<>();
                                    prodViewAction.put("url", url);
                                    prodViewAction.put("country", BaseValues.simcountry);
                                    prodViewAction.put("language", BaseValues.selected_language);
                                    prodViewAction.put("email", " " + BaseValues.possibleEmail);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                title = getString(R.string.helpCenterChatTitle);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //Set WebView Client...
                webView.setWebViewClient(new myWebClient_generic(getActivity(), url, webView, progressWheel, offlineAllowed, baseValues));

                // Loads when online or when offline loading is allowed; otherwise the wheel is
                // hidden and the retry dialog takes over.
                if(BaseValues.isOnline(getActivity(),true) || offlineAllowed){
                    progressWheel.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }else{
                    progressWheel.setVisibility(View.INVISIBLE);
                    makeAndShowDialogBox(getString(R.string.no_internet)).show();
                }
            } catch (Exception e) {
                try {
                    // Any failure while setting up the page closes the screen through back
                    // navigation rather than leaving a blank WebView.
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return rootView;
    }

    /**
     * Turns on DOM storage, file and content access and the default cache mode on the given
     * WebView.
     */
    private void enableHTML5AppCache(WebView webView) {
        try{
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Releases the WebView's resources when the fragment itself is destroyed.
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // Pauses WebView processing, such as timers and media, while the fragment is not
            // visible.
            webView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Set on every resume because the activity is shared with other screens that may have
            // changed the title.
            getActivity().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }
}
