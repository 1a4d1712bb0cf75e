/*
 * Wraps the Google Play Billing client to sell one lifetime in-app product and monthly or
 * six-month subscriptions, recording ownership as boolean flags in a SharedPreferences file. Each
 * public entry point (callIAP, getPrice, getSubsPeriod) builds a new BillingClient with this
 * object as its purchase listener and connects. After an OK setup it starts a product-details
 * query and a query of owned purchases. Purchases from onPurchasesUpdated or refreshPurchaseList
 * are matched against SKU string resources and passed to processPurchase, which acknowledges them,
 * writes the flags, then calls the move listener and finishes the activity. Every entry point
 * overwrites the shared billingClient field, so the query helpers use whichever client was built
 * last.
 */
package com.rentavik.onetimepurchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.List;

/**
 * Acts as the PurchasesUpdatedListener of every BillingClient it builds, so purchase results from
 * any launched billing flow come back to onPurchasesUpdated on this same instance.
 */
public class GetPremium implements PurchasesUpdatedListener {
    Context context;
    Activity activity;
    /**
     * Stays null until callIAP, getPrice or getSubsPeriod runs. processPurchase,
     * getPurchaseDetails, getSubscriptionDetails and launchIAP all dereference it, so one of those
     * entry points must run first.
     */
    private BillingClient billingClient;
    /**
     * Replaced on every successful processPurchase; it only logs the acknowledgement result and
     * triggers no retry.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Holds the flags purchased, monthlySubscribed, sixMonthSubscribed, onTimeOfferViewed and
     * premiumapp, which other code reads to decide premium access.
     */
    SharedPreferences  preferences;

    public GetPremium(Context context, Activity activity) {
        this.context=context;
        this.activity=activity;
        Log.d("packagenameis","packagename"+ OneTimeSDK.Companion.getPackageNme());
        // Mode 0 is Context.MODE_PRIVATE. The file name comes from
        // OneTimeSDK.Companion.getPackageNme(), so any reader of these flags must open a file with
        // the same name.
        preferences=context.getSharedPreferences(OneTimeSDK.Companion.getPackageNme(), 0);
    }

    /**
     * inAppName here is a tag rather than a product id: "premiumIAP", "monthly" or "sixmonth" in
     * the calls of this class, compared after trimming. A purchased state writes the matching flag
     * and clears the others, then moves on to the next screen. Any other state clears both
     * subscription flags.
     */
    void processPurchase(Purchase purchase,String inappName){
        Log.d("purchased","success"+purchase.getPurchaseState()+inappName);

        // Nothing to do once a purchase or subscription is already recorded
        if(preferences.getBoolean("purchased",false)||preferences.getBoolean("monthlySubscribed",false)||
                   preferences.getBoolean("sixMonthSubscribed",false)){
            // refreshPurchaseList clears a flag when its query returns no purchases, which is what
            // lets this method run again for a later purchase.
            return;
        }



            // 1 is Purchase.PurchaseState.PURCHASED in Play Billing; the else branch handles 2
            // (PENDING) and any other state.
            if (purchase.getPurchaseState() == 1) {
                acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        Log.d("itempurchased",""+billingResult);
                    }
                };
                // Play Billing refunds purchases that are left unacknowledged, so each new
                // purchase is acknowledged here. Already acknowledged ones skip the call, which
                // also keeps refreshes from acknowledging twice. The call is asynchronous and the
                // flags below are written without waiting for it.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);

                }
                // For any tag other than "premiumIAP", both subscription flags are cleared first,
                // and the checks below then set one back. For example, tag "monthly" writes
                // monthlySubscribed false, then true at the next check, while sixMonthSubscribed
                // stays false.
                if (inappName!=null&&inappName.trim().equals("premiumIAP")) {
                    preferences.edit().putBoolean("purchased", true).apply();

                }else {
                    Log.d("purchased","one");
                    preferences.edit().putBoolean("monthlySubscribed", false).apply();
                    preferences.edit().putBoolean("sixMonthSubscribed", false).apply();
                }
                // cond stays true only when the tag is neither "monthly" nor "sixmonth". With
                // "premiumIAP" this branch runs and both subscription flags end up false, so at
                // most one ownership flag is set by a single call.
                boolean cond=true;
                if (inappName!=null&&inappName.trim().equals("monthly")) {
                    preferences.edit().putBoolean("monthlySubscribed", true).apply();
                    cond=false;
                }
                if (inappName!=null&&inappName.trim().equals("sixmonth")) {
                    preferences.edit().putBoolean("sixMonthSubscribed", true).apply();
                    cond=false;
                }
                if(cond){
                    Log.d("purchased","two");
                    preferences.edit().putBoolean("sixMonthSubscribed", false).apply();
                    preferences.edit().putBoolean("monthlySubscribed", false).apply();
                }
                // Set for every completed purchase, whatever its tag.
                preferences.edit().putBoolean("onTimeOfferViewed", true).apply();

                // premiumapp is true if any of the three ownership flags is true. For example,
                // after tag "sixmonth", sixMonthSubscribed is true, so premiumapp is true. A tag
                // that matches none of the three leaves all of them false, so premiumapp is
                // written false.
                try {
                    (!preferences.getBoolean("purchased",false)&&!preferences.getBoolean("monthlySubscribed",false)&&
                            !preferences.getBoolean("sixMonthSubscribed",false)?preferences.edit().putBoolean("premiumapp",false) :preferences.edit().putBoolean("premiumapp",true)).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs only after every flag has been written, so an exception from the move
                // listener or finish() is logged and leaves the stored flags in place.
                try {
                    Log.d("movingactivity","3l");
                    OneTimeSDK.Companion.getMoveListener().moveTOOtherAcivity(context);
                    activity.finish();
                }catch (Exception e){
                    Log.d("movingactivity","error is "+ e.getMessage());
                    e.printStackTrace();
                }
                Log.d("purchased","success");

            } else {
                // A pending purchase (state 2) writes purchased false. Both pending and other
                // states clear the two subscription flags without acknowledging or navigating.
                if (purchase.getPurchaseState() == 2) {
                    Log.d("purchased","pending");
                    preferences.edit().putBoolean("purchased", false).apply();
                } else {
                    Log.d("purchased","not");
                }
                preferences.edit().putBoolean("monthlySubscribed",false).apply();
                preferences.edit().putBoolean("sixMonthSubscribed",false).apply();
            }
    }


    /**
     * name is the product id and inAppName is the tag. "lifetime" selects in-app products; any
     * other tag selects subscriptions in both refreshPurchaseList and launchIAP. The arguments are
     * passed to launchIAP in swapped order to match its parameter order of id, then tag.
     */
    public void callIAP(Context context, String name, String inAppName) {


        // Builds a fresh client on each call and replaces the field. enablePendingPurchases lets
        // pending purchases reach processPurchase, and setListener(this) sends billing-flow
        // results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResponse) {
                Log.d("billingresoponse", billingResponse.getResponseCode() + "0");

                // 0 is BillingResponseCode.OK. Any other setup result does nothing, and the empty
                // disconnect handler never reconnects, so no flow starts in those cases.
                if (billingResponse.getResponseCode() == 0) {
                    try {
                        // Both calls only start asynchronous queries, so the owned-purchase
                        // results and the launched billing flow may complete in either order. An
                        // exception from the first call skips the launch.
                        refreshPurchaseList(context,inAppName,billingClient);
                        launchIAP(name,inAppName);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * Here name is the tag and inAppName is the product id. getPurchaseDetails receives them as
     * (id, listener, tag), and refreshPurchaseList receives the tag. The price arrives later
     * through listener.gotPrice, and only if setup returns OK.
     */
    public void getPrice(Context context, String name, String inAppName, GetPremium.PriceListener listener){
        Log.d("thdarad", "iap name : " + name+" ,premium sku : "+inAppName);


        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResponse) {
               Log.d("billingresoponse", billingResponse.getResponseCode() + "0");

               if (billingResponse.getResponseCode() == 0) {
                   try {
                       getPurchaseDetails(inAppName,listener,name);

                   }catch (Exception e){
                       e.printStackTrace();
                   }
                   try {
                       refreshPurchaseList(context,name,billingClient);

                   }catch (Exception e){
                       e.printStackTrace();
                   }
               }

            }

        });
    }

    /**
     * Queries one product by id and reports its price string to the listener. The product type is
     * chosen by the tag in name. The suffix after the formatted price depends on the tag; the
     * branches follow the price-format comment further down.
     */
    public void getPurchaseDetails(String inAppName,PriceListener listener,String name){
        // The one-element array lets the anonymous callback write a value that a final local could
        // not hold.
        final String[] price = {""};
         Log.d("billingclient", "not ready");

        // If the client is not connected, no query is made and the listener is never called.
        if (billingClient.isReady()) {

            QueryProductDetailsParams queryProductDetailsParams;
            // "lifetime" queries an in-app product; every other tag, including null, queries a
            // subscription.
            if(name!=null&&name.trim().equals("lifetime")){
                queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        ImmutableList.of(
                                                QueryProductDetailsParams.Product.newBuilder()
                                                        .setProductId(inAppName)
                                                        .setProductType(BillingClient.ProductType.INAPP)
                                                        .build()))
                                .build();
            }else {
                queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        ImmutableList.of(
                                                QueryProductDetailsParams.Product.newBuilder()
                                                        .setProductId(inAppName)
                                                        .setProductType(BillingClient.ProductType.SUBS)
                                                        .build()))
                                .build();
            }
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(
                                @NonNull BillingResult billingResult,
                                @NonNull List<ProductDetails> productDetailsList) {
                            // check billingResult
                            // process returned productDetailsList
                            try {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    for (ProductDetails productDetails:productDetailsList) {

                                        if (productDetails.getSubscriptionOfferDetails() != null) {
                                            // The base price is the first pricing phase of offer 1
                                            // when the product has more than one offer, otherwise
                                            // of offer 0. In-app products have no subscription
                                            // offers, so for them this block and the listener call
                                            // are skipped entirely.
                                            if (productDetails.getSubscriptionOfferDetails().size() > 1)
                                                price[0] = productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            else
                                                price[0] = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

                                            // Price strings are "formattedPrice:priceAmountMicros"
                                            if (name!=null&&name.trim().equals("sixmonthIntro"))
                                                price[0] = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + ":" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();

                                            else if (name!=null&&name.trim().equals("sixmonthActual")) {
                                                // Adds the micros of the same offer used for the
                                                // formatted price, e.g. "€4.99" with 4990000 micros
                                                // gives "€4.99:4990000", since micros are the amount
                                                // multiplied by 1,000,000. The "sixmonthIntro"
                                                // branch above always reads offer 0 for both parts
                                                // instead.
                                                if (productDetails.getSubscriptionOfferDetails().size() > 1) {

                                                    price[0] = price[0] + ":" + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                                } else {

                                                    price[0] = price[0] + ":" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                                }
                                            }

                                            else if (name!=null&&name.contains("6month")) {
                                                // This is a substring match, reached only when the
                                                // tag is not exactly "sixmonthIntro" or
                                                // "sixmonthActual", and it builds the same string as
                                                // "sixmonthActual". Other tags, such as "monthly",
                                                // get the formatted price with no micros suffix.
                                                if (productDetails.getSubscriptionOfferDetails().size() > 1) {

                                                    price[0] = price[0] + ":" + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                                } else {

                                                    price[0] = price[0] + ":" + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                                }


                                            }
                                            // Called once for each returned product that has
                                            // offers; since one id is queried, this means at most
                                            // once per query in practice.
                                            listener.gotPrice(price[0]);
                                        }
                                    }
                                }


                            }catch (Exception e){
                                // Errors such as an empty pricing-phase list throw from get(0) and
                                // end here, so the listener is not called for that query.
                                e.printStackTrace();
                            }

                        }
                    }
            );


        }


    }

    /**
     * Mirrors getPrice: name is the tag and inAppName is the product id. The period is delivered
     * through listener.gotSubsPeriod after an OK setup, and a purchase refresh for the same tag
     * follows.
     */
    public void getSubsPeriod(Context context, String name, String inAppName, GetPremium.SubscriptionPeriodListener listener){
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResponse) {
                Log.d("billingresoponse", billingResponse.getResponseCode() + "0");

                if (billingResponse.getResponseCode() == 0) {
                    try {
                        getSubscriptionDetails(inAppName,name,listener);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        refreshPurchaseList(context,name,billingClient);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }

        });
    }

    /**
     * Queries one product and reports a billing period, using the same offer selection as
     * getPurchaseDetails. The listener is called only when the tag is exactly "sixmonthPeriod".
     */
    public String getSubscriptionDetails(String inAppName,String name,SubscriptionPeriodListener listener){
        final String[] price = {""};
        Log.d("billingclient", "not ready");
        if (billingClient.isReady()) {
            QueryProductDetailsParams queryProductDetailsParams;
            if(name!=null&&name.trim().equals("lifetime")){
                queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        ImmutableList.of(
                                                QueryProductDetailsParams.Product.newBuilder()
                                                        .setProductId(inAppName)
                                                        .setProductType(BillingClient.ProductType.INAPP)
                                                        .build()))
                                .build();
            }else {
                queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                        ImmutableList.of(
                                                QueryProductDetailsParams.Product.newBuilder()
                                                        .setProductId(inAppName)
                                                        .setProductType(BillingClient.ProductType.SUBS)
                                                        .build()))
                                .build();
            }
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        public void onProductDetailsResponse(
                                @NonNull BillingResult billingResult,
                                @NonNull List<ProductDetails> productDetailsList) {
                            // check billingResult
                            // process returned productDetailsList

                            try {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    for (ProductDetails productDetails:productDetailsList) {

                                        if (productDetails.getSubscriptionOfferDetails() != null) {
                                            if (productDetails.getSubscriptionOfferDetails().size() > 1)
                                                price[0] = productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                            else
                                                price[0] = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

                                            if (name!=null&&name.trim().equals("sixmonthPeriod")) {
                                                // Always reads offer 0's first phase, even when the
                                                // price above came from offer 1. Play Billing gives
                                                // the period as an ISO 8601 duration such as "P6M".
                                                listener.gotSubsPeriod(productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());

                                            }

                                        }
                                    }
                                }



                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
            );


        }
        // Reads price[0] when this line runs; it starts as an empty string and is written only
        // inside the asynchronous callback.
        Log.d("billingclient", " price == " + price[0]);
        return price[0];
    }

    /**
     * Parameters are the product id, then the tag; callIAP passes them in that order. The tag
     * picks the product type, and the flow launches only for a returned product whose id equals
     * inAppName.
     */
    public void launchIAP(String inAppName,String name){
        try {
            if(billingClient.isReady()){
                QueryProductDetailsParams queryProductDetailsParams;
                if(name!=null&&name.trim().equals("lifetime")){
                    queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId(inAppName)
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build()))
                                    .build();
                }else {
                    queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId(inAppName)
                                                            .setProductType(BillingClient.ProductType.SUBS)
                                                            .build()))
                                    .build();
                }
                billingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(
                                    @NonNull BillingResult billingResult,
                                    @NonNull List<ProductDetails> productDetailsList) {
                                // check billingResult
                                // process returned productDetailsList
                                try {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        for (ProductDetails productDetails:productDetailsList) {
                                            String productId=productDetails.getProductId();
                                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
                                            String offerToken="";
                                            // One-time products have no subscription offers, so
                                            // the empty token is kept for them. For subscriptions
                                            // the first offer's token selects which offer the flow
                                            // sells.
                                            if(productDetails.getSubscriptionOfferDetails()!=null) {
                                                 offerToken = productDetails.getSubscriptionOfferDetails()
                                                        .get(0)
                                                        // token of the first subscription offer
                                                        .getOfferToken();
                                            }
                                            productDetailsParamsList = ImmutableList.of(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            .setProductDetails(productDetails)
                                                            .setOfferToken(offerToken)
                                                            .build()
                                            );

                                            // The result of launchBillingFlow is not checked here;
                                            // the outcome of the purchase arrives through
                                            // onPurchasesUpdated.
                                            if(inAppName.equals(productId)) {
                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(
                                                                productDetailsParamsList
                                                        )
                                                        .build();

                                                // Launch the billing flow
                                                billingClient.launchBillingFlow(activity, billingFlowParams);
                                            }
                                        }

                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }
                );



            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * The response code is ignored; any non-null list is processed. Only the first product id of
     * each purchase is checked, using contains against the SKU resources, so a purchase is
     * processed once for each resource string its id contains. For example, if one resource string
     * were a substring of another, a purchase of the longer id would be processed under both tags.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if(purchases!=null)
        for (Purchase purchase:purchases) {

            if((purchase.getProducts().get(0)).contains(context.getString(R.string.premium_sku)))
                processPurchase(purchase,"premiumIAP");
            if((purchase.getProducts().get(0)).contains(context.getString(R.string.premium_sub_monthly)))
                processPurchase(purchase,"monthly");
            if((purchase.getProducts().get(0)).contains(context.getString(R.string.premium_sub_sixmonth)))
                processPurchase(purchase,"sixmonth");

        }

        Log.d("billingclient", "purchase updated ");
    }

    /**
     * inAppName here is the tag: "lifetime" checks in-app purchases against the premium SKU,
     * "6month" checks subscriptions against the six-month SKU, and any other value checks
     * subscriptions against the monthly SKU. Each branch only updates its own flag.
     */
    public void refreshPurchaseList(Context context, String inAppName, BillingClient billingClient){
        try {
            PurchasesResponseListener purchasesResponseListener;
            QueryPurchasesParams queryPurchasesParams;
            if(inAppName!=null&&inAppName.trim().equals("lifetime")){
                queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                purchasesResponseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        try {
                            // -1 is BillingResponseCode.SERVICE_DISCONNECTED. An empty list with
                            // any other code, including errors, is taken as meaning not owned and
                            // clears the flag.
                            if(list.isEmpty()&&billingResult.getResponseCode()!=-1)
                                preferences.edit().putBoolean("purchased",false).apply();

                            for (Purchase purchase:list) {
                                if((purchase.getProducts().get(0)).contains(context.getString(R.string.premium_sku)))
                                    processPurchase(purchase,"premiumIAP");

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                };
            }else if(inAppName!=null&&inAppName.trim().equals("6month")){
                queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
                purchasesResponseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        try {
                            if(list.isEmpty()&&billingResult.getResponseCode()!=-1)
                                preferences.edit().putBoolean("sixMonthSubscribed",false).apply();

                            for (Purchase purchase:list) {
                                if((purchase.getProducts().get(0)).contains(context.getString(R.string.premium_sub_sixmonth)))
                                    processPurchase(purchase,"sixmonth");
                                else {
                                    Log.d("nomoresubscirption", "sixmonth");
                                    preferences.edit().putBoolean("sixMonthSubscribed", false).apply();
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                };
            }
            else {
                queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
                purchasesResponseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        try {
                            if(list.isEmpty()&&billingResult.getResponseCode()!=-1)
                                preferences.edit().putBoolean("monthlySubscribed",false).apply();

                            // Matches the monthly SKU; every other subscription, including a
                            // six-month one, clears monthlySubscribed.
                            for (Purchase purchase:list) {
                                if((purchase.getProducts().get(0)).contains(context.getString(R.string.premium_sub_monthly)))
                                    processPurchase(purchase,"monthly");
                                else {
                                    Log.d("nomoresubscirption", "sixmonth");
                                    preferences.edit().putBoolean("monthlySubscribed", false).apply();
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                };
            }

            // Asynchronous; the chosen listener handles the result on the callback and swallows
            // its own errors.
            billingClient.queryPurchasesAsync(queryPurchasesParams,purchasesResponseListener

                    );
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Receives the string built in getPurchaseDetails: the formatted price, optionally followed by
     * a colon and the amount in micros.
     */
    public interface  PriceListener{
        public void gotPrice(String price);
    }
    public interface  FreeTrialPeriod{
        public void gotTrialPeriod(String period);
    }
    /**
     * Receives the billing-period string from getSubscriptionDetails.
     */
    public interface  SubscriptionPeriodListener{
        public void gotSubsPeriod(String period);
    }
    /**
     * Called from processPurchase with the constructor's context after a purchase is recorded; the
     * activity is finished right after the call returns.
     */
    public interface MoveListener{
        public void moveTOOtherAcivity(Context context);




    }
}
