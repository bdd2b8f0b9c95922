/*
 * Parses each broadcast's extras and always posts it with YouWinTemplate, whatever its type. The
 * type is the notification id, so a new push of a type replaces the one shown before.
 */
package com.belrato.hd.gold.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belrato.hd.gold.R;
import com.belrato.hd.gold.notif.templates.NotifTemplate;
import com.belrato.hd.gold.notif.templates.YouWinTemplate;

/**
 * Receives a push with its data as string extras and posts its notification.
 */
public class PushNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationDataParser notificationDataParser = new NotificationDataParser(context, intent.getExtras());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from API 26. Creating an existing channel again keeps that channel, so
		// calling this on every push is fine.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(NotifTemplate.CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		manager.notify(notificationDataParser.getType(), new YouWinTemplate(context).build(notificationDataParser));
	}
}
