package com.belrato.hd.gold;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.belrato.inappbilling.playbilling.BillingHelper;

/**
 * The game's launcher Activity. It asks to post notifications and connects in-app billing on
 * start, and a tap on a push notification opens it with the push's data as extras.
 */
public class gold extends Activity {
	private static final String TAG = "TPG:" + gold.class.getSimpleName();
	public static final int PUSH_NOTIF_GAMEPLAY_WIN = 1;
	public static final int PUSH_NOTIF_JOIN_SPECIFIC_TABLE_TYPE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 33 on, the push notifications show only once the user allows them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 0);
		}
		BillingHelper.getInstance(getApplicationContext(), null).startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				Log.d(TAG, "Billing setup finished: " + result.getResponseCode() + " " + result.getDebugMessage());
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.d(TAG, "Billing service disconnected");
			}
		});
	}
}
