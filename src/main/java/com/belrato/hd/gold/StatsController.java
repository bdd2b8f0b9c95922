package com.belrato.hd.gold;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game's stats server, which is not part of this project: each counter is
 * written to the log as one line with all its fields.
 */
public class StatsController {
	private static final String TAG = "TPG:" + StatsController.class.getSimpleName();
	private static final StatsController sInstance = new StatsController();

	public static StatsController sharedController() {
		return sInstance;
	}

	public void sendCounterStats(Context context, String counter, int value, String kingdom, String phylum,
								 String classField, String family, String genus) {
		Log.i(TAG, "counter=" + counter + " value=" + value + " kingdom=" + kingdom + " phylum=" + phylum
				+ " class=" + classField + " family=" + family + " genus=" + genus);
	}
}
