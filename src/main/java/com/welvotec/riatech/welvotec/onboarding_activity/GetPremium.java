/*
 * Connects to Google Play Billing to look up product prices, start purchase flows and re-check
 * owned purchases, and records the outcome as premium flags in the app's shared preferences.
 * getPrice and callIAP each build a new BillingClient and, once it connects, call
 * getPurchaseDetails or launchIAP together with refreshPurchaseList. Purchases come back through
 * onPurchasesUpdated (new buys) or refreshPurchaseList (owned items). Both route each purchase to
 * handlePurchase, which acknowledges it, sets the "purchased", "monthlySubscribed" or
 * "sixMonthSubscribed" flag, logs a Firebase "purchase" event and then either shows a restart
 * dialog or opens LauncherActivity. Price lookups store the currency code and numeric price that
 * handlePurchase later puts into those analytics events.
 */
package com.welvotec.riatech.welvotec.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvotec.riatech.welvotec.R;
import com.welvotec.riatech.welvotec.updated.LauncherActivity;

import java.util.List;

/**
 * Handles Play Billing purchases and price lookups and keeps the premium state
 * in shared preferences.
 */

public class GetPremium implements PurchasesUpdatedListener {
    /**
     * Used to open the preferences, resolve product-id string resources, get the Firebase
     * Analytics instance and build the restart dialog; handlePurchase casts it to Activity when
     * restarting.
     */
    Context context;
    /**
     * Hosts the Play purchase sheet in launchIAP and is finished once handlePurchase opens
     * LauncherActivity.
     */
    Activity activity;
    /**
     * Holds every flag and price this class reads or writes: "purchased", "monthlySubscribed",
     * "sixMonthSubscribed", "premiumapp", "appOpened", "currencyCode" and the three currency
     * values.
     */
    SharedPreferences prefs;
    /**
     * Holds the most recently built client; callIAP and getPrice overwrite it, and their setup
     * callbacks assign it again before use. handlePurchase acknowledges through whichever client
     * the field holds at that moment.
     */
    private BillingClient billingClient;
    /**
     * Rebuilt on every handled PURCHASED purchase; it only logs the acknowledgement result.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;

    /**
     * Does no billing work; nothing connects until callIAP or getPrice runs.
     */
    public GetPremium(Context c, Activity activity){
        this.context = c;
        this.activity = activity;
        // The preferences file is named after the app's package, so every key this class reads and
        // writes lives in that single private file.
        prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }
    /**
     * Acts only while the preferences record no premium flag. A PURCHASED purchase is
     * acknowledged, its flag is set according to type ("premiumIAP", "monthly" or "sixmonth"), a
     * Firebase "purchase" event is logged, and the user is then shown a restart dialog or sent to
     * LauncherActivity. A PENDING or other state clears the subscription flags instead.
     */
    void handlePurchase(Purchase purchase, String type) {
        // If any one of the three flags is already true, the whole method does nothing. For
        // example, once "purchased" is true, a later refresh that returns the same purchase
        // changes no flags and opens no screen.
        boolean noMoreSubscription = !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false)
                && !prefs.getBoolean("sixMonthSubscribed", false);
        if (noMoreSubscription) {
            // The purchase state comes from the Purchase object, not from the BillingResult, so
            // this check still works for purchases delivered by refreshPurchaseList.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
//        if user has purchased the item
                Log.d("itsactuallyhere", "yes it is finally " + noMoreSubscription);
                acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        Log.d("itempurchased", billingResult + "");
                    }
                };
                // Skipping this step for an already acknowledged purchase avoids a second
                // acknowledge call. The call is asynchronous, so the flags below are written
                // before Play answers.
                if (!purchase.isAcknowledged()) {
//            if the purchase isn't already acknowledged, we need to acknowledge it here.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // Uses the current billingClient field, which the setup callbacks in callIAP
                    // and getPrice have just set to the client that delivered the purchase.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }
                // A lifetime purchase sets "purchased"; any other type first clears both
                // subscription flags in the else branch, and the checks below set back the one
                // that matches.
                if (type != null && type.trim().equals("premiumIAP")) {
                    prefs.edit().putBoolean("purchased", true).apply();
                    try {
                        /**
                         * When someone purchased lifetime premium item
                         */
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        Bundle bundle = new Bundle();
                        // The currency comes from the last subscription price lookup. The lifetime
                        // price branch stores no currency, so this is "" if no subscription price
                        // was ever fetched.
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getString("currencyCode", ""));
                        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getOrderId());
                        mFirebaseAnalytics.logEvent("purchase", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("purchased", "one");
                    // With type "monthly", this clears both flags and the block below then sets
                    // "monthlySubscribed" to true. The net result is monthly true and six-month
                    // false.
                    prefs.edit().putBoolean("monthlySubscribed", false).apply();
                    prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                }

                // Stays true only when type is "monthly". Together with sixMonth it decides
                // whether both subscription flags are cleared again further down.
                boolean monthly = true;
                if (type != null && type.trim().equals("monthly")) {
                    prefs.edit().putBoolean("monthlySubscribed", true).apply();
                    try {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getString("currencyCode", ""));
                        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getOrderId());
                        // The value was stored by getPurchaseDetails as micros divided by one
                        // million. For example, 4990000 micros is stored as 4.99, and 0 is sent if
                        // no monthly price was ever fetched.
                        bundle.putFloat(FirebaseAnalytics.Param.VALUE, prefs.getFloat("monthlyCurrencyValue", 0));
                        mFirebaseAnalytics.logEvent("purchase", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    monthly = false;
                }

                boolean sixMonth = true;
                // Matches "sixmonth", the type onPurchasesUpdated and refreshPurchaseList pass in.
                // It does not match "6month", which is the type used for price lookups and
                // purchase refreshes.
                if (type != null && type.trim().equals("sixmonth")) {
                    prefs.edit().putBoolean("sixMonthSubscribed", true).apply();
                    try {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        Bundle bundle13 = new Bundle();
                        bundle13.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getString("currencyCode", ""));
                        bundle13.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getOrderId());
                        // Read from "sixMonthCurrencyValue", which getPurchaseDetails writes only
                        // when asked for type "6month".
                        bundle13.putFloat(FirebaseAnalytics.Param.VALUE, prefs.getFloat("sixMonthCurrencyValue", 0));
                        mFirebaseAnalytics.logEvent("purchase", bundle13);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sixMonth = false;
                }

                // neither subscription was bought, so clear both subscription flags
                if (!monthly && !sixMonth){
                    Log.d("purchased", "two");
                    prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                    prefs.edit().putBoolean("monthlySubscribed", false).apply();
                }

                // "appOpened" decides which path runs. When it is false, it is set to true and a
                // dialog is shown; on every later purchase the premium flag is recomputed and
                // LauncherActivity is opened instead.
                if (!prefs.getBoolean("appOpened", false)) {
                    prefs.edit().putBoolean("appOpened", true).apply();
                    try {
                        // The dialog cannot be cancelled, so the only way out is RESTART. If
                        // building or showing the dialog throws, the exception is printed and the
                        // flags written above stay as they are.
                        new AlertDialog.Builder(context)
                                .setTitle("Premium User")
                                .setMessage("Congrats! You're a Premium user.")
                                .setCancelable(false)
                                .setPositiveButton("RESTART", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Restarts by finishing the current activity and
                                            // starting it again with its own launch intent. If the
                                            // context is not an Activity, the cast throws and the
                                            // catch below swallows it, so nothing restarts.
                                            Intent mStartActivity = ((Activity) context).getIntent();
                                            ((Activity) context).finish();
                                            context.startActivity(mStartActivity);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // "premiumapp" is only written on this path. It becomes true if any of the
                        // three purchase flags is set; for a handled PURCHASED purchase, the
                        // blocks above have set one of them.
                        if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                                || prefs.getBoolean("sixMonthSubscribed", false)) {
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        } else
                            prefs.edit().putBoolean("premiumapp", false).apply();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    prefs.edit().putBoolean("appOpened", true).apply();
                    Log.d("appppurchased", "yes it is after " + prefs.getBoolean("appOpened", false));
                    // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is
                    // not an Activity, and CLEAR_TOP clears any existing launcher instance above
                    // the target.
                    Intent intent = new Intent(OnBoardingMainActivity.mContext, LauncherActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    // Finishes the activity passed to the constructor, which may differ from the
                    // context used to start LauncherActivity.
                    activity.finish();
                }
                Log.d("purchased", "success");
            } else {
                // A pending purchase explicitly clears "purchased"; any other non-purchased state
                // only logs. Both cases then clear the two subscription flags.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("purchased", "pending");
                    prefs.edit().putBoolean("purchased", false).apply();
                } else {
//        if user has not purchased the item
                    Log.d("purchased", "not");
                }
                prefs.edit().putBoolean("monthlySubscribed", false).apply();
                prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
            }
        }
    }

    /**
     * Opens a new billing connection and, once it is ready, first refreshes owned purchases for
     * type and then starts the purchase sheet for productId. Nothing happens if setup fails or the
     * service disconnects.
     */
    public void callIAP(Context context, String productId, String type){
        // The local copy keeps a reference to this exact client, because another callIAP or
        // getPrice call can overwrite the shared field before this connection finishes.
        final BillingClient client = billingClient = BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Puts this call's client back into the field, so that launchIAP, which reads the
                // field, and later acknowledgements use the connection that has just become ready.
                billingClient = client;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    try {
                        // The refresh is asynchronous, so launchIAP starts its own product query
                        // right away and does not wait for the refresh result.
                        refreshPurchaseList(context, type, billingClient);
                        launchIAP(productId, type);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // Left empty, so a dropped connection is not retried; the next callIAP or getPrice
            // call builds a new client.
            @Override
            public void onBillingServiceDisconnected()
            {
            }
        };
        // Setup runs asynchronously; the listener above performs all of the work once Play
        // replies.
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * Fetches the display price for productId and hands it to priceListener, then refreshes owned
     * purchases of the same type, all on a new connection. If setup does not return OK, the
     * listener is never called.
     */
    public void getPrice(Context context, String type, String productId, PriceListener priceListener){
        final BillingClient client = billingClient = BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d("billingresoponse", billingResult.getResponseCode() + "0");
                // each price request asks on its own connection, not on the one the latest call made
                billingClient = client;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // Each step has its own try, so a failure in the price query does not stop the
                    // purchase refresh.
                    try {
                        getPurchaseDetails(productId, priceListener, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        refreshPurchaseList(context, type, billingClient);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        };
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * Queries one product and calls priceListener once for each returned product detail, with a
     * string whose layout depends on type. A blank productId or a client that is not ready results
     * in no query and no callback.
     */
    public void getPurchaseDetails(String productId, PriceListener priceListener, String type){
        Log.d("billingclient", "not ready");
        // Throws if productId is null or billingClient has never been built; in getPrice, the
        // surrounding try catches that.
        if (!productId.trim().isEmpty() && billingClient.isReady()) {
            ImmutableList<QueryProductDetailsParams.Product> productList;
            // Only "lifetime" is queried as a one-time INAPP product; every other type, including
            // null, is queried as a subscription.
            if (type != null && type.trim().equals("lifetime")) {
                productList = ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
            } else {
                productList = ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build());
            }
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                             @NonNull List<ProductDetails> productDetailsList) {
                            try {
                                // On a failed query the listener is not called at all, so callers
                                // get no price instead of an empty one.
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    return;
                                }
                                for (ProductDetails productDetails : productDetailsList) {
                                        // Stays "" for an unrecognized type, for subscription
                                        // details with no offers, or when a branch throws. In each
                                        // of those cases the listener still receives "".
                                        String price = "";
                                        // "sixmonthIntro" yields "formatted:micros:period" joined
                                        // by colons, and stores the price in "introCurrencyValue".
                                        if (type != null && type.trim().equals("sixmonthIntro")) {
                                            try {
                                                String pricePlusCurrency="";
                                                if (productDetails.getSubscriptionOfferDetails() != null) {
                                                    // With more than one offer, the price comes from the
                                                    // first pricing phase of offer 1, but the billing
                                                    // period always comes from offer 0. With only one
                                                    // offer, all three parts come from offer 0.
                                                    if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                                                        pricePlusCurrency = productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
                                                                + ":" + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()
                                                                + ":" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                        // Overwrites "currencyCode" on every subscription
                                                        // lookup, so the last lookup of any plan decides the
                                                        // currency later sent with purchase events.
                                                        prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(1).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                        // Converts micros to a float in currency units, for
                                                        // example 2990000 / 1000000f gives 2.99.
                                                        prefs.edit().putFloat("introCurrencyValue", productDetails.getSubscriptionOfferDetails().get(1).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                                    } else {
                                                        pricePlusCurrency = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
                                                                + ":" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()
                                                                + ":" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                        prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(0).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                        prefs.edit().putFloat("introCurrencyValue", productDetails.getSubscriptionOfferDetails().get(0).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                                    }
                                                }
                                                price = pricePlusCurrency;
                                            } catch (Exception e) {
                                                Log.d("billingthdarad", "intro crash: " + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        } else if (type != null && type.trim().equals("monthly")) {
                                            // "monthly" yields three parts separated by "b;b" and
                                            // then "c;c", for example "$4.99b;b4990000c;cP1M",
                                            // with all parts taken from the same offer.
                                            try {
                                                String pricePlusCurrency="";
                                                if (productDetails.getSubscriptionOfferDetails() != null) {
                                                    // Offer 1 is used when it exists, otherwise offer 0;
                                                    // only the first pricing phase of the chosen offer
                                                    // is read.
                                                    if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                                                        pricePlusCurrency = productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
                                                                + "b;b" + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()
                                                                + "c;c" + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                        prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(1).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                        prefs.edit().putFloat("monthlyCurrencyValue", productDetails.getSubscriptionOfferDetails().get(1).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                                    } else {
                                                        pricePlusCurrency = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
                                                                + "b;b" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()
                                                                + "c;c" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                        prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(0).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                        // This is the value handlePurchase sends with a
                                                        // monthly purchase event.
                                                        prefs.edit().putFloat("monthlyCurrencyValue", productDetails.getSubscriptionOfferDetails().get(0).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                                    }
                                                }
                                                price = pricePlusCurrency;
                                            } catch (Exception e) {
                                                Log.d("billingthdarad", "monthly crash: " + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        } else if (type != null && type.trim().equals("6month")) {
                                            try {
                                                String pricePlusCurrency="";
                                                if (productDetails.getSubscriptionOfferDetails() != null) {
                                                    if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                                                        // "6month" adds a fourth part: the billing periods
                                                        // of offer 1 and offer 0, both separated by "c;c".
                                                        // Callers splitting on "c;c" therefore get four
                                                        // pieces here but three for "monthly".
                                                        pricePlusCurrency = productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
                                                                + "b;b" + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()
                                                                + "c;c" + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()
                                                                + "c;c" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                        prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(1).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                        prefs.edit().putFloat("sixMonthCurrencyValue", productDetails.getSubscriptionOfferDetails().get(1).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                                    } else {
                                                        // With a single offer, the third and fourth parts
                                                        // are the same offer-0 billing period.
                                                        pricePlusCurrency = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
                                                                + "b;b" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()
                                                                + "c;c" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()
                                                                + "c;c" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                        prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(0).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                        prefs.edit().putFloat("sixMonthCurrencyValue", productDetails.getSubscriptionOfferDetails().get(0).
                                                                getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000f).apply();
                                                    }
                                                }
                                                price = pricePlusCurrency;
                                            } catch (Exception e) {
                                                Log.d("billingthdarad", "6month crash: " + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        } else if (type != null && type.trim().equals("lifetime")) {
                                            try {
                                                String pricePlusCurrency="";
                                                // "lifetime" yields "formatted||micros" and, unlike
                                                // the subscription branches, writes nothing to the
                                                // preferences.
                                                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                                    pricePlusCurrency = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + "||"
                                                            + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                                }
                                                price = pricePlusCurrency;
                                            } catch (Exception e) {
                                                Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                        // Called once per returned product, so a query with one
                                        // product id calls the listener at most once.
                                        priceListener.gotPrice(price);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    /**
     * Looks the product up again and opens the Play purchase sheet on the constructor's activity.
     * The result arrives in onPurchasesUpdated, not here.
     */
    public void launchIAP(String productId, String type){
        Log.d("billingclient", "not ready");
        try {
            // The outer try also catches the NullPointerException raised when the field was never
            // built, so calling this before callIAP or getPrice does nothing.
            if (billingClient.isReady()) {
                ImmutableList<QueryProductDetailsParams.Product> productList;
                // The product type must match how the product is registered in Play: "lifetime" is
                // queried as INAPP, any other type as SUBS.
                if (type != null && type.trim().equals("lifetime")) {
                    productList = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
                } else {
                    productList = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productId)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());
                }
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                billingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                                 @NonNull List<ProductDetails> productDetailsList) {
                                try {
                                    // A failed query ends silently, so no purchase sheet appears.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
                                        for (ProductDetails productDetails : productDetailsList) {
                                            // The params list is rebuilt for every product detail,
                                            // so it only describes the product that is launched in
                                            // the same iteration.
                                            if (productDetails != null){
                                                String product = productDetails.getProductId();
                                                if (type != null && type.trim().equals("lifetime")) {
                                                    productDetailsParamsList = ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    .setProductDetails(productDetails)
                                                                    .build()
                                                    );
                                                } else {
                                                    // A subscription purchase needs an offer token. The
                                                    // first offer's token is used, and "" is passed if
                                                    // the details carry no offers.
                                                    String offerToken = "";
                                                    if (productDetails.getSubscriptionOfferDetails() != null) {
                                                        // This always picks offer 0, whereas
                                                        // getPurchaseDetails shows the price of offer 1
                                                        // whenever more than one offer exists.
                                                        offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                                    }
                                                    productDetailsParamsList = ImmutableList.of(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    .setProductDetails(productDetails)
                                                                    .setOfferToken(offerToken)
                                                                    .build()
                                                    );
                                                }
                                                // The id comparison is exact and case-sensitive, so
                                                // details returned for another product never launch
                                                // a flow.
                                                if (productId.equals(product)) {
                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                            .build();
                                                    // Opens the Play purchase sheet; the purchase result
                                                    // then arrives in onPurchasesUpdated.
                                                    billingClient.launchBillingFlow(activity, billingFlowParams);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The BillingResult is not inspected. A null list ends the call, and each purchase is routed
     * by its first product id.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // A substring test against the string resource. Only the first product of a
                // purchase is checked, and a product id containing more than one of the three
                // resource strings is handled once for each match.
                if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sku))) {
                    // Each type string passed here determines which branch in handlePurchase sets
                    // a flag: "premiumIAP", "monthly" or "sixmonth".
                    handlePurchase(purchase, "premiumIAP");
                }
                if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_monthly))) {
                    handlePurchase(purchase, "monthly");
                }
                if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_sixmonth))) {
                    handlePurchase(purchase, "sixmonth");
                }
            }
        }
        Log.d("billingclient", "purchase updated " );
    }

    /**
     * Asks Play for the purchases the user already owns and reconciles one preference flag.
     * "lifetime" checks INAPP purchases against "purchased", "6month" checks subscriptions against
     * "sixMonthSubscribed", and any other type, including null, checks subscriptions against
     * "monthlySubscribed".
     */
    public void refreshPurchaseList(Context context, String type, BillingClient billingClient){

        PurchasesResponseListener purchasesResponseListener;
        QueryPurchasesParams queryPurchasesParams;
        if (type != null && type.trim().equals("lifetime")) {
            queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            purchasesResponseListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    try {
                        // An empty list clears the flag unless the result carries code -1, in
                        // which case the stored flag is left untouched.
                        if (list.isEmpty() && billingResult.getResponseCode() != -1) {
                            prefs.edit().putBoolean("purchased", false).apply();
                        }
                        // Matches go through handlePurchase, which does nothing if any premium
                        // flag is already set.
                        for (Purchase purchase : list) {
                            if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sku))) {
                                handlePurchase(purchase, "premiumIAP");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } else if (type != null && type.trim().equals("6month")) {
            // Uses the SUBS query just like the default branch; only the flag and the product id
            // being matched differ.
            queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();
            purchasesResponseListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    try {
                        if (list.isEmpty() && billingResult.getResponseCode() != -1) {
                            prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                        }
                        // Each listed subscription whose first product does not contain the
                        // six-month id clears "sixMonthSubscribed", even though other
                        // subscriptions in the same list are handled.
                        for (Purchase purchase : list) {
                            if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_sixmonth))) {
                                handlePurchase(purchase, "sixmonth");
                            } else {
                                Log.d("nomoresubscirption", "sixmonth");
                                prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } else {
            queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();
            purchasesResponseListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    try {
                        // Same reconciliation as above for the monthly flag; this branch runs for
                        // "monthly", "sixmonthIntro", null and any other type.
                        if (list.isEmpty() && billingResult.getResponseCode() != -1) {
                            prefs.edit().putBoolean("monthlySubscribed", false).apply();
                        }
                        for (Purchase purchase : list) {
                            // Matching uses the same substring test as onPurchasesUpdated, so it
                            // behaves the same for every purchase path.
                            if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_monthly))) {
                                handlePurchase(purchase, "monthly");
                            } else {
                                Log.d("nomoresubscirption", "sixmonth");
                                prefs.edit().putBoolean("monthlySubscribed", false).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        // The query is asynchronous; the listener chosen above applies the result to the
        // preferences later.
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    /**
     * Receives the delimited price string built in getPurchaseDetails. The separators depend on
     * the type that was requested, and "" is passed when no price could be read.
     */
    public interface PriceListener {
        void gotPrice(String price);
    }

    /**
     * Callback that receives a subscription period as a single string.
     */
    public interface SubscriptionPeriodListener {
        void gotSubsPeriod(String period);
    }

    /**
     * Callback that receives a trial period as a single string.
     */
    public interface FreeTrialPeriod {
        void gotTrialPeriod(String period);
    }

}
