// Stand-in for Play Billing (com.android.billingclient:billing is not served here): only what this project calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
