// Stand-in for Google Play Billing's BillingClient: a store with no Play Store behind it. It connects, answers
// product queries from the catalogue file /billing-catalogue.json (stubs/data), holds no purchases unless a test adds
// one (addPurchase), and answers every purchase flow unpaid: USER_CANCELED, no purchase. Callbacks run on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final String TAG = "BillingStandIn";
    private static List<ProductDetails> catalogue;
    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing in this stub, whereas in Google Play Billing it enables pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Products come from /billing-catalogue.json here rather than from Google Play; an ID whose
     * catalogue entry has a different product type is left out.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = findProduct(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * Unlike Google Play Billing, which opens the Play purchase screen, this stub only logs each
     * product. It always reports USER_CANCELED with a null purchase list to the listener, while
     * itself returning OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            Log.d(TAG, "purchase flow for " + item.productDetails.getProductId() + " offer " + item.offerToken + ": unpaid");
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.productType.equals(params.productType)) {
                    owned.add(purchase);
                }
            }
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        mainHandler.post(() -> {
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (purchases) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        purchase.acknowledged = true;
                        code = BillingResponseCode.OK;
                    }
                }
            }
            responseListener.onAcknowledgePurchaseResponse(new BillingResult(code, ""));
        });
    }

    /** For tests only: records a purchase of a catalogue product, which queryPurchasesAsync then reports. */
    public static Purchase addPurchase(String productId) {
        ProductDetails details = findProduct(productId);
        if (details == null) {
            throw new IllegalArgumentException("not in the catalogue: " + productId);
        }
        synchronized (purchases) {
            Purchase purchase = new Purchase(productId, details.getProductType(), purchases.size() + 1);
            purchases.add(purchase);
            return purchase;
        }
    }

    /** For tests only: forgets every purchase added. */
    public static void clearPurchases() {
        synchronized (purchases) {
            purchases.clear();
        }
    }

    private static synchronized ProductDetails findProduct(String productId) {
        if (catalogue == null) {
            catalogue = new ArrayList<>();
            try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalogue.json")) {
                JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < products.length(); i++) {
                    catalogue.add(new ProductDetails(products.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (ProductDetails details : catalogue) {
            if (details.getProductId().equals(productId)) {
                return details;
            }
        }
        return null;
    }
}
