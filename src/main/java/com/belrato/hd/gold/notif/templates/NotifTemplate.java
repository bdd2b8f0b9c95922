package com.belrato.hd.gold.notif.templates;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.belrato.hd.gold.R;
import com.belrato.hd.gold.notif.NotificationDataParser;

/**
 * Base of the push notification templates. build hands in the push's data and a base
 * Notification that opens gold when tapped, then lets the template fill it in
 * buildFinalNotification.
 */
public abstract class NotifTemplate {
	public static final String CHANNEL_ID = "gold_push";
	protected Context context;
	protected Notification notification;
	protected RemoteViews contentView;
	protected RemoteViews contentViewExpanded;
	protected NotificationDataParser notificationDataParser;
	protected String[] params;

	public NotifTemplate(Context context) {
		this.context = context;
	}

	public Notification build(NotificationDataParser notificationDataParser) {
		this.notificationDataParser = notificationDataParser;
		params = notificationDataParser.getParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = new Notification.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.icon).build();
		} else {
			notification = new Notification();
			notification.icon = R.drawable.icon;
		}
		notification.contentIntent = notificationDataParser.getPendinIntent();
		return buildFinalNotification();
	}

	public abstract Notification buildFinalNotification();
}
