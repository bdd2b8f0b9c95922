// Stand-in for Play Billing (com.android.billingclient:billing is not served here): only what this project calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
