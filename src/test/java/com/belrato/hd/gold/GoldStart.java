package com.belrato.hd.gold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrato.hd.gold.notif.PushNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): runs the app in Robolectric, its host here. It launches gold,
 * sends one push built from the -Dtype, -Dtext, -Dparams, -DlargeButton and -DsmallButton
 * properties, and prints the texts that the posted notification's views show.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldStart {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() {
		Robolectric.buildActivity(gold.class).setup();
		Intent push = new Intent(app, PushNotificationReceiver.class);
		for (String key : new String[] {"type", "text", "params", "largeButton", "smallButton"}) {
			if (System.getProperty(key) != null) {
				push.putExtra(key, System.getProperty(key));
			}
		}
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			print("collapsed", notification.contentView.apply(app, null));
			print("expanded", notification.bigContentView.apply(app, null));
		}
	}

	private void print(String name, View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(name, ((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println(name + " " + app.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
		}
	}
}
