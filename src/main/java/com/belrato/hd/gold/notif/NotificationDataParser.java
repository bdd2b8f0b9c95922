/*
 * The constructor parses type once, and that one int serves as the notification id, as the
 * PendingIntent request code and in IsPokerWinNotification. A notification template reads
 * getParams, getPendinIntent and the bitmap helpers from this object while it builds, so the
 * Bundle given to the constructor is the only source of data. A push of the same type replaces the
 * one shown before it.
 */
package com.belrato.hd.gold.notif;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;

import com.belrato.hd.gold.R;
import com.belrato.hd.gold.gold;

/**
 * Reads a push's data from its string extras: type, text, params (joined by '#') and the
 * optional largeButton and smallButton labels.
 */
public class NotificationDataParser {
	private final Context context;
	private final Bundle extras;
	private final int type;
	/**
	 * Both flags are set only in the constructor, from whether the key is present, even if its
	 * value is empty.
	 */
	public boolean largeButtonKeyExists;
	public boolean smallButtonKeyExists;

	public NotificationDataParser(Context context, Bundle extras) {
		this.context = context;
		this.extras = extras;
		// A missing or non-decimal type throws NumberFormatException here, so the receiver posts
		// nothing for that push.
		type = Integer.parseInt(extras.getString("type"));
		largeButtonKeyExists = extras.containsKey("largeButton");
		smallButtonKeyExists = extras.containsKey("smallButton");
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return extras.getString("text");
	}

	public String[] getParams() {
		// Limit -1 keeps trailing empty fields: "a##" gives "a", "" and "", and "" gives one empty
		// entry. A missing params extra makes this throw NullPointerException.
		return extras.getString("params").split("#", -1);
	}

	public String getLargeButtonValue() {
		return extras.getString("largeButton");
	}

	public String getSmallButtonValue() {
		return extras.getString("smallButton");
	}

	public boolean IsPokerWinNotification() {
		return type == gold.PUSH_NOTIF_GAMEPLAY_WIN;
	}

	/**
	 * Opens gold with the push's data.
	 */
	public PendingIntent getPendinIntent() {
		Intent intent = new Intent(context, gold.class).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists from API 23. With FLAG_UPDATE_CURRENT, a newer push of the same
		// type replaces the extras of the pending intent that is already posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(context, type, intent, flags);
	}

	/**
	 * The game's icon.
	 */
	public Bitmap getBitmap() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
	}

	/**
	 * The picture scaled to size by size pixels and cropped to a circle.
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap, int size) {
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first, and SRC_IN then keeps the picture only where the circle is
		// opaque, so the corners come out transparent. The picture is stretched to size by size,
		// and its aspect ratio is not kept.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), paint);
		return output;
	}
}
