/*
 * Robolectric tests that send pushes to PushNotificationReceiver and check the posted
 * notification's views, sound, flags and tap intent. push builds the broadcast, idles the main
 * looper so that onReceive has run, and fetches the notification by its type, which the receiver
 * uses as the id. text and pixel read back from views inflated from the notification's
 * RemoteViews.
 */
package com.belrato.hd.gold.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrato.hd.gold.R;
import com.belrato.hd.gold.gold;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends a push as the push server would, and returns the notification that was posted. */
	private Notification push(int type, String cards, String... labels) {
		// params gets seven filler fields ahead of cards, so cards is always the eighth field,
		// index 7, of getParams. The <b> in text checks that markup is rendered rather than shown.
		Intent intent = new Intent(app, PushNotificationReceiver.class)
				.putExtra("type", "" + type)
				.putExtra("text", "You <b>won</b> 500")
				.putExtra("params", "p0#p1#p2#p3#p4#p5#p6#" + cards);
		// The first label goes to smallButton and the second to largeButton, so a single label
		// leaves largeButton absent.
		if (labels.length > 0) {
			intent.putExtra("smallButton", labels[0]);
		}
		if (labels.length > 1) {
			intent.putExtra("largeButton", labels[1]);
		}
		app.sendBroadcast(intent);
		// The broadcast is only queued; without idle, onReceive has not run and getNotification
		// gives null.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(type);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * (x, y) are pixels of the ImageView's bitmap, not of the view, and the drawable must be a
	 * BitmapDrawable or the cast throws.
	 */
	private static int pixel(View root, int id, int x, int y) {
		return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap().getPixel(x, y);
	}

	@Test
	public void winPushShowsTextLabelsPictureAndPlaysPokerSound() {
		// "Sit" becomes smallButton and "Play again" becomes largeButton.
		Notification notification = push(gold.PUSH_NOTIF_GAMEPLAY_WIN, "", "Sit", "Play again");
		View collapsed = notification.contentView.apply(app, null);
		View expanded = notification.bigContentView.apply(app, null);

		// The rendered text keeps no tags, because <b> became styling.
		assertEquals("You won 500", text(collapsed, R.id.textView1));
		// The collapsed button shows the small label, while both expanded buttons below show the
		// large one.
		assertEquals("Sit", text(collapsed, R.id.joinButton));
		// A fully transparent corner next to an opaque centre shows that the picture was cropped
		// to a circle.
		assertEquals(0, Color.alpha(pixel(collapsed, R.id.imageView1, 0, 0)));
		assertEquals(Color.parseColor("#FFC107"), pixel(collapsed, R.id.imageView1, 80, 80));
		assertEquals("You won 500", text(expanded, R.id.TextView1));
		assertEquals("Play again", text(expanded, R.id.JoinButton2));
		assertEquals("Play again", text(expanded, R.id.JoinButton));
		assertTrue(expanded.findViewById(R.id.JoinButton2).hasOnClickListeners());
		assertTrue(notification.sound.toString().endsWith("/" + R.raw.poker_notif_sound));
		// Tapping dismisses the notification. defaults holds exactly vibrate and lights, so the
		// system default sound does not override the custom one.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, notification.defaults);
	}

	@Test
	public void joinTablePushTapsJoinButtonWithSmallLabelAndPlaysDrums() {
		// Only a small label is given here, and for this type the expanded JoinButton shows it and
		// takes the click, while JoinButton2 stays without a listener.
		Notification notification = push(gold.PUSH_NOTIF_JOIN_SPECIFIC_TABLE_TYPE, "", "Sit");
		View expanded = notification.bigContentView.apply(app, null);

		assertEquals("Sit", text(expanded, R.id.JoinButton));
		assertTrue(expanded.findViewById(R.id.JoinButton).hasOnClickListeners());
		assertFalse(expanded.findViewById(R.id.JoinButton2).hasOnClickListeners());
		assertTrue(notification.sound.toString().endsWith("/" + R.raw.drums));
	}

	@Test
	public void cardsAreDrawnFromTheEighthParam() {
		Notification notification = push(gold.PUSH_NOTIF_GAMEPLAY_WIN, "24,22,-1");
		View collapsed = notification.contentView.apply(app, null);
		View expanded = notification.bigContentView.apply(app, null);
		// 24 is the queen of hearts, 22 the ten of hearts, -1 a joker.
		assertEquals("Q", text(collapsed, R.id.card1));
		assertEquals(Color.parseColor("#A03C3C"), ((TextView) collapsed.findViewById(R.id.card1)).getCurrentTextColor());
		assertEquals(Color.parseColor("#6A1B9A"), pixel(collapsed, R.id.suit1, 12, 12));
		// A ten is split over two views: Card2 holds "1" and Cardten2 holds "0". Cardten2 is shown
		// only for that card.
		assertEquals("1" + "0", text(expanded, R.id.Card2) + text(expanded, R.id.Cardten2));
		assertEquals(View.VISIBLE, expanded.findViewById(R.id.Cardten2).getVisibility());
		assertEquals(Color.parseColor("#C62828"), pixel(expanded, R.id.Suit2, 12, 12));
		assertEquals(Color.parseColor("#AD1457"), pixel(collapsed, R.id.imageView4, 12, 12));
		// -1 is a face-up joker, not a hidden card, so its back stays invisible.
		assertEquals(View.INVISIBLE, collapsed.findViewById(R.id.cardback3).getVisibility());

		// -2 shows the third field's neighbour rules: the first card's back is shown and its face
		// hidden, while 0 in the second field shows as an ace.
		View hidden = push(1, "-2,0,0").contentView.apply(app, null);
		assertEquals(View.VISIBLE, hidden.findViewById(R.id.cardback1).getVisibility());
		assertEquals(View.INVISIBLE, hidden.findViewById(R.id.card1).getVisibility());
		assertEquals("A", text(hidden, R.id.card2));

		// A field that is not a number shows neither a card back nor any face text.
		View notNumbers = push(1, "x,0,0").bigContentView.apply(app, null);
		assertEquals(View.INVISIBLE, notNumbers.findViewById(R.id.cardback2).getVisibility());
		assertEquals("", text(notNumbers, R.id.Card2));

		// With only two cards, the first is still shown face up, without its back.
		View twoCards = push(1, "0,9").bigContentView.apply(app, null);
		assertEquals(View.INVISIBLE, twoCards.findViewById(R.id.cardback1).getVisibility());

		// An empty cards field splits into one empty entry and leaves the card backs showing.
		View empty = push(1, "").contentView.apply(app, null);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.cardback2).getVisibility());
	}

	@Test
	public void tapOpensGoldWithThePushData() {
		Notification notification = push(gold.PUSH_NOTIF_GAMEPLAY_WIN, "", "Sit");
		// Clicking the picture sends the notification's pending intent. The next started activity
		// therefore shows whether the push's extras reached gold.
		notification.contentView.apply(app, null).findViewById(R.id.imageView1).performClick();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(gold.class.getName(), started.getComponent().getClassName());
		assertEquals("Sit", started.getStringExtra("smallButton"));
		// The saved intent of contentIntent must target the same component as the activity that
		// was started.
		assertEquals(started.getComponent(), shadowOf(notification.contentIntent).getSavedIntent().getComponent());
	}
}
