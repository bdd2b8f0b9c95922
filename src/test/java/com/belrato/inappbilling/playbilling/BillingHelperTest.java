/*
 * Robolectric tests of BillingHelper against a BillingClient whose store is filled in setUp and
 * which pays only after payNextPurchase. That client calls every listener before returning, so
 * each assertion can directly follow its call. Purchase updates are recorded in results as
 * (result, purchases) pairs, and lastCode and lastPurchases read the latest pair.
 */
package com.belrato.inappbilling.playbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.belrato.hd.gold.gold;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object[]> results = new ArrayList<>();
	private BillingHelper helper;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// BillingHelper is a singleton: each test starts, as the app does, with none.
		Field instance = BillingHelper.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// addProduct puts by id, so repeating it in each setUp replaces the entry rather than
		// adding one. 1990000 micros is 1.99.
		BillingClient.addProduct("coins_100", "$1.99", 1990000, "USD");
		BillingClient.addProduct("gems", "€4.99", 4990000, "EUR");
		// Setting up gold runs its onCreate, which connects billing through the helper and logs
		// the setup result.
		activity = Robolectric.buildActivity(gold.class).setup().get();
		// Coming after gold's setup, this should give the helper that onCreate already connected.
		// launchingGoldConnectsBillingOnce relies on that order.
		helper = BillingHelper.getInstance(app, null);
	}

	private void buy(String productId) {
		// Each call passes a new listener, and every purchase update it receives is added to
		// results.
		helper.launchBillingFlow(activity, productId, (result, purchases) -> results.add(new Object[] {result, purchases}));
	}

	private int lastCode() {
		return ((BillingResult) results.get(results.size() - 1)[0]).getResponseCode();
	}

	@SuppressWarnings("unchecked")
	private List<Purchase> lastPurchases() {
		return (List<Purchase>) results.get(results.size() - 1)[1];
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void launchingGoldConnectsBillingOnce() {
		// The client calls back before startConnection returns. If the helper connected again
		// here, one of the fail calls would run at once.
		assertTrue(logged("TPG:gold", "Billing setup finished: " + BillingResponseCode.OK));
		helper.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				fail("already connected");
			}

			@Override
			public void onBillingServiceDisconnected() {
				fail("already connected");
			}
		});
	}

	@Test
	public void getPriceListsTheProductsFound() {
		String[] prices = new String[1];
		// "unknown" is left out because only stored ids are found. Each found product gives four
		// '#'-joined fields ending in ':', with coins_100 shown as 100 and 1990000 micros as 1.99.
		helper.getPrice(Arrays.asList("coins_100", "unknown", "gems"), p -> prices[0] = p);
		assertEquals("100#$1.99#1.99#USD:gems#€4.99#4.99#EUR:", prices[0]);
	}

	@Test
	public void getCurrencyGivesTheProductsCurrency() {
		String[] currency = new String[1];
		helper.getCurrency("gems", c -> currency[0] = c);
		assertEquals("EUR", currency[0]);
	}

	@Test
	public void launchBillingFlowIsUnpaidUnlessPaidAndLogsTheFunnel() {
		buy("coins_100");
		// Without payNextPurchase the flow answers USER_CANCELED with null purchases. Starting the
		// flow is also logged as a purchase counter through StatsController.
		assertEquals(BillingResponseCode.USER_CANCELED, lastCode());
		assertNull(lastPurchases());
		assertTrue(logged("TPG:StatsController", "counter=purchase value=1 kingdom=startPurchaseFlow phylum=launch class= family=coins_100"));

		// This pays only the following flow, because launchBillingFlow clears the flag when it
		// pays.
		BillingClient.payNextPurchase();
		buy("coins_100");
		assertEquals(BillingResponseCode.OK, lastCode());
		assertEquals(1, lastPurchases().size());
	}

	@Test
	public void consumedPurchaseIsOwnedNoMore() {
		BillingClient.payNextPurchase();
		buy("gems");
		Purchase purchase = lastPurchases().get(0);
		List<String> owned = new ArrayList<>();
		// The answer comes before the call returns, so owned is already filled on the next line.
		helper.queryPurchasesAsync((result, purchases) -> purchases.forEach(p -> owned.add(p.getPurchaseToken())));
		assertTrue(owned.contains(purchase.getPurchaseToken()));

		List<Integer> codes = new ArrayList<>();
		helper.consumeAsync(purchase, (result, token) -> codes.add(result.getResponseCode()));
		// The second consume finds the token already removed and gets ITEM_NOT_OWNED.
		helper.consumeAsync(purchase, (result, token) -> codes.add(result.getResponseCode()));
		assertEquals(Arrays.asList(BillingResponseCode.OK, BillingResponseCode.ITEM_NOT_OWNED), codes);
		// This assertion runs inside the callback, before the call returns, so a failure still
		// fails the test.
		helper.queryPurchasesAsync((result, purchases) -> assertTrue(purchases.stream()
				.noneMatch(p -> p.getPurchaseToken().equals(purchase.getPurchaseToken()))));
	}

	@Test
	public void acknowledgedPurchaseAnswersOk() {
		BillingClient.payNextPurchase();
		buy("gems");
		int[] code = {-1};
		helper.ackPurchaseAsync(lastPurchases().get(0), result -> code[0] = result.getResponseCode());
		assertEquals(BillingResponseCode.OK, code[0]);
	}

	@Test
	public void purchaseUpdatesReachTheLatestListener() {
		// The listener registered by buy receives later updates. ITEM_ALREADY_OWNED comes out with
		// null purchases rather than the empty list that was sent.
		buy("coins_100");
		helper.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ITEM_ALREADY_OWNED).build(),
				new ArrayList<>());
		assertEquals(BillingResponseCode.ITEM_ALREADY_OWNED, lastCode());
		assertNull(lastPurchases());

		// A null result is not passed on: results holds only buy's USER_CANCELED and the
		// ITEM_ALREADY_OWNED update.
		helper.onPurchasesUpdated(null, null);
		assertEquals(2, results.size());
	}
}
