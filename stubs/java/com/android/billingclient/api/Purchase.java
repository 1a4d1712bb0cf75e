// Stand-in for Google Play Billing's Purchase: a purchase held by the stand-in store; only a test's own call
// (BillingClient.addPurchase) makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    final String productType;
    private final String productId;
    private final int number;
    boolean acknowledged;

    Purchase(String productId, String productType, int number) {
        this.productId = productId;
        this.productType = productType;
        this.number = number;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /**
     * Always PURCHASED here, while Play Billing can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return "token-" + number + "-" + productId;
    }

    public String getOrderId() {
        return "GPA.STANDIN-" + number;
    }
}
