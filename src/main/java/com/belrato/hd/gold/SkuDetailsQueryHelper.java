/*
 * Looks up in-app product details for one or more ids. Each sendQuery builds an INAPP
 * SkuDetailsParams and hands the BillingClient's answer, meaning the result code and the details
 * list, to the listener that was fixed at construction.
 */
package com.belrato.hd.gold;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrato.inappbilling.playbilling.BillingHelper;

import java.util.Collections;
import java.util.List;

/**
 * Queries the details of in-app products and hands the result on to the listener.
 */
public class SkuDetailsQueryHelper {
	private final BillingClient billingClient;
	private final BillingHelper.OnSkuDetailsResponseListener listener;

	public SkuDetailsQueryHelper(BillingClient billingClient, BillingHelper.OnSkuDetailsResponseListener listener) {
		this.billingClient = billingClient;
		this.listener = listener;
	}

	/**
	 * A single id goes through the list overload as a one-element immutable list.
	 */
	public void sendQuery(String sku) {
		sendQuery(Collections.singletonList(sku));
	}

	public void sendQuery(List<String> skuList) {
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setSkusList(skuList)
				.setType(BillingClient.SkuType.INAPP)
				.build();
		// Nothing is filtered, retried or checked here: an error code or an empty list reaches the
		// listener just as the client reports it.
		billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
				listener.onSkuDetailsResponseFinished(result, skuDetails);
			}
		});
	}
}
