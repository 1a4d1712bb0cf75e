// Stand-in for Google Play Billing's ProductDetails: one product of the stand-in store's catalogue
// (stubs/data/billing-catalogue.json), with its one-time price or its subscription offers and their pricing phases.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue entry lacking productId, type or any offer field makes the constructor throw
 * JSONException; offers here hold fewer fields than Google Play Billing's, and a one-time price
 * has no currency code.
 */
public class ProductDetails {
    private final String productId;
    private final String productType;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(JSONObject json) throws JSONException {
        productId = json.getString("productId");
        productType = json.getString("type");
        if (json.has("oneTimePurchaseOfferDetails")) {
            oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(json.getJSONObject("oneTimePurchaseOfferDetails"));
        }
        if (json.has("subscriptionOfferDetails")) {
            subscriptionOfferDetails = new ArrayList<>();
            JSONArray offers = json.getJSONArray("subscriptionOfferDetails");
            for (int i = 0; i < offers.length(); i++) {
                subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(JSONObject json) throws JSONException {
            formattedPrice = json.getString("formattedPrice");
            priceAmountMicros = json.getLong("priceAmountMicros");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            offerToken = json.getString("offerToken");
            pricingPhases = new PricingPhases(json.getJSONArray("pricingPhases"));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> pricingPhaseList = new ArrayList<>();

        PricingPhases(JSONArray json) throws JSONException {
            for (int i = 0; i < json.length(); i++) {
                pricingPhaseList.add(new PricingPhase(json.getJSONObject(i)));
            }
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /** A price of a subscription offer (read like a one-time price) with its currency and billing period (ISO 8601, e.g. P6M). */
    public static class PricingPhase extends OneTimePurchaseOfferDetails {
        private final String priceCurrencyCode;
        private final String billingPeriod;

        /**
         * Google Play Billing keeps PricingPhase and OneTimePurchaseOfferDetails as separate
         * classes; here a phase is also a one-time offer, so it passes wherever one is expected.
         */
        PricingPhase(JSONObject json) throws JSONException {
            super(json);
            priceCurrencyCode = json.getString("priceCurrencyCode");
            billingPeriod = json.getString("billingPeriod");
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}
