/*
 * Builds the win or join notification from parsed push data. It fills a collapsed and an expanded
 * RemoteViews layout, draws up to three playing cards from a comma-separated list onto both,
 * points the buttons and image at the parser's pending intent, and sets flags, vibration, lights
 * and sound. buildFinalNotification drives the flow: it calls intialiseContentView first, which
 * creates fresh views and passes the card list to setNotificationCardView, which calls
 * setCardOnNotification once per card and view. The views, the notification, the context, params
 * and the parser are inherited state that all these methods share.
 */
package com.belrato.hd.gold.notif.templates;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.belrato.hd.gold.R;
import com.belrato.hd.gold.Utils;
import com.belrato.hd.gold.gold;

public class YouWinTemplate extends NotifTemplate {
	private static String clazz=YouWinTemplate.class.getSimpleName();
	public YouWinTemplate(Context context) {
		super(context);
	}
	@Override
	public Notification buildFinalNotification() {
		intialiseContentView();
		notification.contentView = contentView;
		// Below Jelly Bean the expanded view is still filled below but never attached, so it is
		// not shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.bigContentView = contentViewExpanded;
		}	
		
		// A win notification puts the intent and the large label on the second expanded button,
		// and a join-specific-table notification uses the first button and the small label. Any
		// other type skips both.
		if (notificationDataParser.getType() == gold.PUSH_NOTIF_GAMEPLAY_WIN) {
			contentViewExpanded.setOnClickPendingIntent(R.id.JoinButton2, notificationDataParser.getPendinIntent());
			if (notificationDataParser.largeButtonKeyExists) {
				contentViewExpanded.setTextViewText(R.id.JoinButton2, notificationDataParser.getLargeButtonValue());
			} 
		}
		else if (notificationDataParser.getType() == gold.PUSH_NOTIF_JOIN_SPECIFIC_TABLE_TYPE) {
			contentViewExpanded.setOnClickPendingIntent(R.id.JoinButton, notificationDataParser.getPendinIntent());
			if (notificationDataParser.smallButtonKeyExists) {
				contentViewExpanded.setTextViewText(R.id.JoinButton, notificationDataParser.getSmallButtonValue());
			}
		} 

		contentView.setOnClickPendingIntent(R.id.joinButton, notificationDataParser.getPendinIntent());
		contentView.setOnClickPendingIntent(R.id.imageView1, notificationDataParser.getPendinIntent());
		// The text is parsed as HTML, so markup in the pushed text is shown as styling rather than
		// as literal tags.
		contentView.setTextViewText(R.id.textView1, Html.fromHtml(notificationDataParser.getText()));
		
		if (notificationDataParser.smallButtonKeyExists) {
			contentView.setTextViewText(R.id.joinButton, notificationDataParser.getSmallButtonValue());
		}
		
		// This runs for every type after the branch above. The first expanded button therefore
		// always gets the intent, and when a large label exists it replaces the small label that a
		// join-specific notification set on it.
		contentViewExpanded.setOnClickPendingIntent(R.id.JoinButton, notificationDataParser.getPendinIntent());
		contentViewExpanded.setTextViewText(R.id.TextView1, Html.fromHtml(notificationDataParser.getText()));


		if (notificationDataParser.largeButtonKeyExists) {
			contentViewExpanded.setTextViewText(R.id.JoinButton, notificationDataParser.getLargeButtonValue());
		}

		// The |= operators keep any flags and defaults already set on the notification.
		// Auto-cancel removes the notification when it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		// The sound is an android.resource URI made from the package name and a raw resource id.
		// Poker win notifications get one sound and every other notification gets the drums.
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + (notificationDataParser.IsPokerWinNotification() ? R.raw.poker_notif_sound : R.raw.drums));
		return notification ;
	}
	
	/**
	 * Creates new views on each call, so nothing from an earlier build carries over. Android 12
	 * (API S) and later get their own collapsed layout, while the expanded layout is the same on
	 * every version.
	 */
	private void intialiseContentView() {
		Log.e("uwintemplate====>", "initContentView");
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
			contentView = new RemoteViews(context.getPackageName(),R.layout.youwinnotif_android12);
		}
		else{
			contentView = new RemoteViews(context.getPackageName(), R.layout.youwinnotif);
		}
		contentViewExpanded=new RemoteViews(context.getPackageName(), R.layout.youwinnotifexpanded);
		// params[7] is the card list. When it is empty, card drawing is skipped and the card views
		// keep their layout defaults.
		if (!params[7].equals("") ){
			setNotificationCardView(contentView,contentViewExpanded, params[7]);
		}

		// Only the collapsed view gets this image, which the parser crops with the argument 160.
		contentView.setImageViewBitmap(R.id.imageView1, notificationDataParser.getCroppedBitmap(notificationDataParser.getBitmap(), 160));
	}

	/**
	 * Hides all six card backs first, then draws the cards only if the first three entries parse
	 * as integers. If there are fewer than three entries, or any entry fails to parse, no cards
	 * are drawn and the backs stay hidden.
	 */
	private void setNotificationCardView(RemoteViews contentView, RemoteViews contentViewExpanded, String cardsStr) {
		contentView.setViewVisibility(R.id.cardback1,ImageView.INVISIBLE);
		contentView.setViewVisibility(R.id.cardback2,ImageView.INVISIBLE);
		contentView.setViewVisibility(R.id.cardback3,ImageView.INVISIBLE);
		contentViewExpanded.setViewVisibility(R.id.cardback1,ImageView.INVISIBLE);
		contentViewExpanded.setViewVisibility(R.id.cardback2,ImageView.INVISIBLE);
		contentViewExpanded.setViewVisibility(R.id.cardback3,ImageView.INVISIBLE);
		// Only the first three entries are used, and any extra entries are ignored. For example,
		// "12,22,0" draws suit 0 K, suit 1 10, and suit 0 A.
		if(cardsStr.split(",").length >= 3 && Utils.isParsable(cardsStr.split(",")[0]) && Utils.isParsable(cardsStr.split(",")[1]) && Utils.isParsable(cardsStr.split(",")[2])){
			setCardOnNotification(contentView,Integer.parseInt(cardsStr.split(",")[0]), R.id.card1, R.id.cardten1, R.id.suit1, R.id.suitmini1, R.id.imageView2,R.id.cardback1,R.id.suit1small);
			setCardOnNotification(contentView,Integer.parseInt(cardsStr.split(",")[1]), R.id.card2, R.id.cardten2, R.id.suit2, R.id.suitmini2, R.id.imageView3,R.id.cardback2,R.id.suit2small);	 
			setCardOnNotification(contentView,Integer.parseInt(cardsStr.split(",")[2]), R.id.card3, R.id.cardten3, R.id.suit3, R.id.suitmini3, R.id.imageView4,R.id.cardback3,R.id.suit3small);	 
		
		// Expanded cards are drawn only where bigContentView is attached. These calls pass -1 as
		// suitId2, so every suitId2 check that requires a value above 0 skips them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setCardOnNotification(contentViewExpanded,Integer.parseInt(cardsStr.split(",")[0]), R.id.Card1, R.id.Cardten1, R.id.Suit1, R.id.Suitmini1, R.id.imageView2,R.id.cardback1,-1);
			setCardOnNotification(contentViewExpanded,Integer.parseInt(cardsStr.split(",")[1]), R.id.Card2, R.id.Cardten2, R.id.Suit2, R.id.Suitmini2, R.id.imageView3,R.id.cardback2,-1);
			setCardOnNotification(contentViewExpanded,Integer.parseInt(cardsStr.split(",")[2]), R.id.Card3, R.id.Cardten3, R.id.Suit3, R.id.Suitmini3, R.id.imageView4,R.id.cardback3,-1);
		}
	}
	}
	
	/**
	 * Turns one card value into rank text, colour and suit images. For a value of 0 or more, the
	 * rank is (value+1) mod 13 with 0 read as 13, and the suit is value/13: 12 gives 13 (K) of
	 * suit 0, 22 gives 10 of suit 1, and 0 gives 1 (A) of suit 0. A negative value keeps
	 * cardNumber equal to the value and the suit at -1. -2 hides the card, -1 draws a joker back,
	 * and other negatives set no rank text.
	 */
	private void setCardOnNotification(RemoteViews contentView,  int  cardValue,int textId,int ten_textId, int suitId, int suitmini, int suitEdge,int back_id, int suitId2) {
		int cardNumber=-1, cardSuit=-1;
		if (cardValue >= 0) { 
			cardNumber = (cardValue + 1) % 13; 
			if (cardNumber == 0){
				cardNumber = 13;
			}
			cardSuit = cardValue / 13;
		} else { cardNumber = cardValue;}
		
		// Ranks 2 to 9 use a single text view, 10 is split as "1" and "0" across two views, and 1
		// is shown as A.
		if ( cardNumber <= 10 && cardNumber  >= 0) {	
			if (cardNumber > 1) {
				if (cardNumber == 10) {
					contentView.setTextViewText(textId, "1");
					contentView.setTextViewText(ten_textId, "0");
					contentView.setViewVisibility(ten_textId, RelativeLayout.VISIBLE);
				} else {
					contentView.setViewVisibility(ten_textId, RelativeLayout.INVISIBLE);
					contentView.setTextViewText(textId, "" + cardNumber);
				}
			} else {
				contentView.setViewVisibility(ten_textId, RelativeLayout.INVISIBLE);
				contentView.setTextViewText(textId, "A");
			}
		} else {
			contentView.setViewVisibility(ten_textId, RelativeLayout.INVISIBLE);
			// For a hidden card this still falls through to the suit code below. There suitId is
			// shown again and then hidden once more, because the suit is -1.
			if(cardNumber ==-2) {/// Card hidden
					hideDefaultCardView(contentView, cardValue, textId, suitId, suitmini, suitEdge, back_id, suitId2);
			}
			else if ( cardNumber ==-1){ // A joker
				contentView.setTextViewText(textId, "");
				contentView.setImageViewResource(suitEdge, R.drawable.card_back_joker_60); 
			}else {
			// Only 11 to 13 reach these cases, and each replaces the large suit image with a face
			// picture. Negative values other than -1 and -2 fall to default and change nothing
			// here.
			switch (cardNumber) {
			case 11:
				contentView.setTextViewText(textId, "J"); 
				contentView.setImageViewResource(suitId, R.drawable.jack);
				break;
			case 12:
				contentView.setTextViewText(textId, "Q"); 
				contentView.setImageViewResource(suitId, R.drawable.queen);
				break;
			case 13:
				contentView.setTextViewText(textId, "K");
				contentView.setImageViewResource(suitId, R.drawable.king);
				break;
			default:
				break;
			}
			}
		}

		// This branch covers pip cards and every negative value. The hide of both suit views for a
		// card with no suit must stay after suitId is made visible, so that hidden cards and jokers
		// end with no suit showing.
		if (cardNumber <= 10) {  
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    			contentView.setViewPadding(suitId, 15, 15, 15, 15);
    			contentView.setViewVisibility(suitId, RelativeLayout.VISIBLE);
    			if (suitId2 >0 ) {
    				contentView.setViewVisibility( suitId2, RelativeLayout.INVISIBLE);
    			}
    		} else { 
    			// Only collapsed views are drawn below Jelly Bean, so suitId2 here is always a
    			// real id and never the -1 used for expanded views.
    			contentView.setViewVisibility(suitId2, RelativeLayout.VISIBLE);
    			contentView.setViewVisibility( suitId, RelativeLayout.INVISIBLE);
    		}
        	if (cardSuit != -1) {
        		// The default case catches suits above 3. For example, value 52 gives rank 1 and
        		// suit 4 and is drawn as spades.
        		switch (cardSuit) {
        		case 0:
        			//spades
        			contentView.setTextColor(textId, Color.BLACK);
        			contentView.setTextColor(ten_textId, Color.BLACK);
        			contentView.setImageViewResource( suitId,R.drawable.spades);
        			contentView.setImageViewResource( suitmini,R.drawable.spades);
        			break;
        		case 1:
        			//hearts
        			contentView.setTextColor(textId,Color.parseColor("#A03C3C")); 
        			contentView.setTextColor(ten_textId, Color.parseColor("#A03C3C"));
        			contentView.setImageViewResource( suitId,R.drawable.heart);
        			contentView.setImageViewResource(suitmini, R.drawable.heart);
        			break;
        		case 2:
        			//clubs
        			contentView.setTextColor(textId, Color.BLACK);
        			contentView.setTextColor(ten_textId, Color.BLACK);
        			contentView.setImageViewResource(suitId, R.drawable.club);
        			contentView.setImageViewResource(suitmini, R.drawable.club);
        			break;
        		case 3:
        			//Diamond
        			contentView.setTextColor(textId, Color.parseColor("#A03C3C"));
        			contentView.setTextColor(ten_textId, Color.parseColor("#A03C3C"));
        			contentView.setImageViewResource(suitId, R.drawable.diamond);
        			contentView.setImageViewResource(suitmini, R.drawable.diamond);
        			break;
        		default:
        			//Spades
        			contentView.setTextColor(textId, Color.BLACK);
        			contentView.setTextColor(ten_textId, Color.BLACK);
        			contentView.setImageViewResource(suitId, R.drawable.spades);
        			contentView.setImageViewResource(suitmini, R.drawable.spades);
        			break;
        		}
        	} else {
				contentView.setViewVisibility(suitmini,RelativeLayout.INVISIBLE);
				contentView.setViewVisibility(suitId,RelativeLayout.INVISIBLE);
        	}
        } else {
        	// Face cards keep the picture set in suitId above. Only the small suit, the text
        	// colour and the hiding of suitId2 are set here, and ten_textId was already made
        	// invisible for these ranks.
        	if (suitId2 >0 ) {
				contentView.setViewVisibility(suitId2, RelativeLayout.INVISIBLE);
        	}

			switch (cardSuit) {
        		case 0:
        			//spades
        			contentView.setTextColor(textId, Color.BLACK);
        			contentView.setImageViewResource(suitmini, R.drawable.spades);
        			break;
        		case 1:
        			//hearts
        			contentView.setTextColor(textId, Color.parseColor("#A03C3C"));
        			contentView.setImageViewResource(suitmini, R.drawable.heart);
        			break;
        		case 2:
        			//clubs
        			contentView.setTextColor(textId, Color.BLACK);
        			contentView.setImageViewResource(suitmini, R.drawable.club);
        			break;
        		case 3:
        			//Diamond
        			contentView.setTextColor(textId, Color.parseColor("#A03C3C"));
        			contentView.setImageViewResource(suitmini, R.drawable.diamond);
        			break;
        		default:
        			//Spades
        			contentView.setTextColor(textId, Color.BLACK);
        			contentView.setImageViewResource(suitmini, R.drawable.spades);
        			break;
        		}
        	}
		
	}
	/**
	 * Shows only the card back and hides the rank text, the suit images and the edge image.
	 * suitId2 is skipped when it is not above 0.
	 */
	private void hideDefaultCardView(RemoteViews contentView, int cardValue, int textId,
									 int suitId, int suitmini, int suitEdge, int back_id, int suitId2) {
		contentView.setViewVisibility(cardValue, RelativeLayout.INVISIBLE);
		contentView.setViewVisibility(textId, RelativeLayout.INVISIBLE);
		contentView.setViewVisibility(suitId, RelativeLayout.INVISIBLE);
		contentView.setViewVisibility(suitmini, RelativeLayout.INVISIBLE);
		contentView.setViewVisibility( suitEdge, RelativeLayout.INVISIBLE);
		contentView.setViewVisibility( back_id, RelativeLayout.VISIBLE);
		if (suitId2 >0 ) {
			contentView.setViewVisibility( suitId2, RelativeLayout.INVISIBLE);
		}
	}
}
