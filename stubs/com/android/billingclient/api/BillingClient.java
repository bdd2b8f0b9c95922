// Stand-in for Play Billing (com.android.billingclient:billing is not served here): only what this project calls.
// Its store holds the products set up with addProduct, and it answers unpaid: only a test's own call to
// payNextPurchase makes the next purchase flow pay. Listeners are called before each call returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNext;
    private static int purchaseCount;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Sets up a product in the store, as its console would. */
    public static void addProduct(String sku, String price, long priceAmountMicros, String currency) {
        products.put(sku, new SkuDetails(sku, price, priceAmountMicros, currency));
    }

    /** Makes the next purchase flow pay. Only tests call it. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Connects at once and calls onBillingSetupFinished with OK before returning, while Play
     * Billing connects to the Play service and reports later.
     */
    public void startConnection(BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTED;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            if (products.containsKey(sku)) {
                found.add(products.get(sku));
            }
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * No purchase screen is shown: the update listener gets USER_CANCELED with null unless
     * payNextPurchase was called, and the result returned is OK in both cases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (payNext) {
            payNext = false;
            Purchase purchase = new Purchase(params.skuDetails.getSku() + ".token" + ++purchaseCount);
            owned.put(purchase.getPurchaseToken(), purchase);
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        }
        return result(BillingResponseCode.OK);
    }

    /**
     * skuType is ignored, and every owned purchase is listed.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned.values()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean wasOwned = owned.remove(params.getPurchaseToken()) != null;
        listener.onConsumeResponse(result(wasOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        boolean isOwned = owned.containsKey(params.getPurchaseToken());
        listener.onAcknowledgePurchaseResponse(result(isOwned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }
}
