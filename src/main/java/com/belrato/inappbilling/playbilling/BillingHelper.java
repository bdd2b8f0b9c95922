/*
 * Wraps one Google Play BillingClient for in-app products. It connects on request, looks up
 * product details through SkuDetailsQueryHelper, launches purchases, consumes or acknowledges
 * them, and reports prices and currency as strings. The client is built with this object as its
 * purchase listener, so the result of launchBillingFlow returns through onPurchasesUpdated to the
 * listener saved by the latest launch. The query and purchase methods do not check the client's
 * state, so they rely on startConnection having completed. Each query callback reads its listener
 * from a field when the callback runs.
 */
package com.belrato.inappbilling.playbilling;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.belrato.hd.gold.SkuDetailsQueryHelper;
import com.belrato.hd.gold.StatsController;

import java.util.List;

public class BillingHelper implements PurchasesUpdatedListener  {
    private static final String TAG = "TPG:"+BillingHelper.class.getSimpleName();
    /**
     * Holds the one shared instance, which is created by the first getInstance call.
     */
    private static BillingHelper sInstance = null;
    /**
     * Static, so building an instance overwrites it for the whole class.
     */
    private static String BASE_64_ENCODED_PUBLIC_KEY = null;
    private final BillingClient billingClient;

    /**
     * Each of these fields keeps only the most recently registered listener, and every new call
     * replaces it.
     */
    OnPurchaseFinishedListener purchaseFinishedListener;
    OnGetPriceResponseListener onGetPriceResponseListener;
    OnGetCurrencyResponseListener onGetCurrencyResponseListener;


    /**
     * Interface to listen for the result of a call to launch BillingFlow.
     */
    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, List<Purchase> purchases);
    }

    /**
     * Interface to listen for the SKUDETAILS query result.
     */
    public interface OnSkuDetailsResponseListener {
        void onSkuDetailsResponseFinished(BillingResult result, List<SkuDetails> skuDetails);
    }

    public interface OnGetPriceResponseListener {
        void onGetPriceFinished(String prices);
    }
    public interface OnGetCurrencyResponseListener {
        void onGetCurrencyFinished(String currency);
    }


    /**
     * setListener(this) sends every purchase update from the client to onPurchasesUpdated.
     */
    public BillingHelper(Context context, String key) {
        BASE_64_ENCODED_PUBLIC_KEY = key;
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Only the first call builds the instance, and later calls ignore their context and key. The
     * null check is repeated inside the lock so that two threads which both saw null still create
     * only one instance.
     */
    public static BillingHelper getInstance(Context context, String key) {
        if (sInstance == null) {
            synchronized (BillingHelper.class) {
                if (sInstance == null) {
                    sInstance = new BillingHelper(context, key);
                }
            }
        }

        return sInstance;
    }

    public void startConnection(BillingClientStateListener stateListener){

        // Only a DISCONNECTED client is started. In every other state the method just logs and
        // never calls stateListener, so a caller waiting on that listener gets no callback when
        // the client is already connecting, connected or closed.
        switch (billingClient.getConnectionState()) {
            case BillingClient.ConnectionState.DISCONNECTED:
                Log.d(TAG, "Billing Client Starting Connection");
                billingClient.startConnection(stateListener);
                break;
            case BillingClient.ConnectionState.CONNECTING:
                Log.d(TAG,"Billing Client Connection in progress");
                break;
            case BillingClient.ConnectionState.CONNECTED:
                Log.d(TAG,"Billing Client is already connected");
                break;
            case BillingClient.ConnectionState.CLOSED:
            default:
                Log.d(TAG,"Billing Client connection CLOSED");
                break;
        }
    }

    /**
     * Listener to the updated purchase events
     */

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        // A null result is logged and dropped, and the purchase listener is not called.
        if (result == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();

        Log.d(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));

        // Every non-null result reaches the purchase listener when one is set. Only OK with a
        // non-null list passes the purchases; every other case, including OK with a null list,
        // passes null, so the listener tells outcomes apart by the result's response code.
        switch (responseCode) {
            case BillingResponseCode.OK:
                if (purchases == null) {
                    Log.e(TAG, "BUG: purchaseData is null.");
                    if (purchaseFinishedListener != null) {
                        purchaseFinishedListener.onPurchaseFinished(result, null);
                    }
                } else {
                    if (purchaseFinishedListener != null) {
                        purchaseFinishedListener.onPurchaseFinished(result, purchases);
                    }
                }
                break;
            case BillingResponseCode.USER_CANCELED:
                Log.i(TAG,  "onPurchasesUpdated: User canceled the purchase");
                if (purchaseFinishedListener != null) {
                    purchaseFinishedListener.onPurchaseFinished(result, null);
                }
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                if (purchaseFinishedListener != null) {
                    purchaseFinishedListener.onPurchaseFinished(result, null);
                }
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG,  "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. " +
                        "If you are just getting started, make sure you have configured the application correctly in the Google Play Console. " +
                        "The SKU product ID must match and the APK you are using must be signed with release keys.");
                if (purchaseFinishedListener != null) {
                    purchaseFinishedListener.onPurchaseFinished(result, null);
                }
                break;
            default:
                Log.e(TAG, "Purchase threw error. error code: " + String.valueOf(responseCode));
                if (purchaseFinishedListener != null) {
                    purchaseFinishedListener.onPurchaseFinished(result, null);
                }
                break;
        }
    }


    /**
     * Consuming by purchase token uses up the item, so the same product can be bought again. The
     * outcome arrives asynchronously in the listener.
     */
    public void consumeAsync(Purchase purchase, ConsumeResponseListener listener) {
        Log.d(TAG, "Consume Async for :"+purchase.getPurchaseToken());
        ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Acknowledges the purchase without consuming it, so the item stays owned.
     */
    public void ackPurchaseAsync(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
        billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build(), listener);
    }

    public void launchBillingFlow(Activity activity, String productId, OnPurchaseFinishedListener purchaseFinishedListener) {
        // Saved before the query so that this purchase's update, which arrives later in
        // onPurchasesUpdated, reaches this listener. It replaces the listener of any earlier
        // launch.
        this.purchaseFinishedListener = purchaseFinishedListener;

        // Query the sku details first and receive the skuDetails in its result.
        new SkuDetailsQueryHelper(billingClient, new OnSkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponseFinished(BillingResult result, List<SkuDetails> skuDetails) {
                BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();

                // Uses the first returned detail, since the query asks for a single product id.
                SkuDetails productDetail = skuDetails.get(0);
                Log.d(TAG, "Launching billing flow sku: "+ productDetail.getSku() +
                        ", price = "+productDetail.getPrice() + ", currency = "+productDetail.getPriceCurrencyCode());
                flowParams.setSkuDetails(productDetail);

                BillingResult launchBillingFlowResult = billingClient.launchBillingFlow(activity, flowParams.build());
                // log user funnel
                StatsController.sharedController().sendCounterStats(activity.getApplicationContext(), "purchase",
                        1, "startPurchaseFlow","launch",
                        "", productDetail.getSku(), "");

                // OK only means the purchase screen opened. The actual purchase result comes later
                // through onPurchasesUpdated.
                if (launchBillingFlowResult.getResponseCode() ==  BillingResponseCode.OK) {
                    Log.d(TAG, "Billing flow in progress");
                } else {
                    Log.e(TAG,"Billing failed: + "+launchBillingFlowResult.getDebugMessage());
                }
            }
        }).sendQuery(productId);
    }


    /**
     * Asks only for one-time in-app products; subscriptions are not included.
     */
    public void queryPurchasesAsync(PurchasesResponseListener listener) {
       billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, listener);
    }

    /**
     * Query sku details and receive the result in listener.
     */
    public void getPrice(List<String>skuList, OnGetPriceResponseListener onGetPriceResponseListener) {
        this.onGetPriceResponseListener = onGetPriceResponseListener;
        Log.d(TAG, "get price response, total skus: "+skuList.size());
        new SkuDetailsQueryHelper(billingClient, new OnSkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponseFinished(BillingResult result, List<SkuDetails> skuDetails) {
                // Each detail adds "id#displayPrice#amount#currency:", and an empty result gives
                // "". For example, sku "pack_100" with 1990000 micros in USD adds "100#<display
                // price>#1.99#USD:".
                String prices = "";
                for (SkuDetails skuDetail : skuDetails){
                    String productId = skuDetail.getSku();
                    // Keeps the text after the first underscore. With no underscore, indexOf
                    // returns -1, so the whole id is kept.
                    productId = productId.substring(productId.indexOf("_") + 1);
                    String currency = skuDetail.getPriceCurrencyCode();
                    // Micros divided by one million gives the amount. String.format uses the
                    // default locale, so the decimal separator follows that locale.
                    String priceAmount = String.format("%.2f", (double) skuDetail.getPriceAmountMicros() / (1000 * 1000));
                    prices +=  productId + "#" + skuDetail.getPrice() + "#" + priceAmount + "#" + currency + ":";
                }
                // The field is read when the callback runs, so if getPrice is called again before
                // an answer arrives, both results go to the newer listener.
                BillingHelper.this.onGetPriceResponseListener.onGetPriceFinished(prices);
            }
        }).sendQuery(skuList);

    }

    /**
     * Query sku details and receive the result in listener.
     */
    public void getCurrency(String sku, OnGetCurrencyResponseListener onGetCurrencyResponseListener) {
        this.onGetCurrencyResponseListener = onGetCurrencyResponseListener;
        new SkuDetailsQueryHelper(billingClient, new OnSkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponseFinished(BillingResult result, List<SkuDetails> skuDetails) {
                // Reports the currency of the first returned detail, and the listener is read from
                // the field in the same way as in getPrice.
                SkuDetails skuDetail = skuDetails.get(0);
                String currency = skuDetail.getPriceCurrencyCode();
                BillingHelper.this.onGetCurrencyResponseListener.onGetCurrencyFinished(currency);
            }
        }).sendQuery(sku);
    }

}
