// Stand-in for Play Billing (com.android.billingclient:billing is not served here): only what this project calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
