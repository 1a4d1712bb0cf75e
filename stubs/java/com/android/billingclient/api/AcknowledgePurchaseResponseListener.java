// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: hears the stand-in store's acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
