package com.bravalix.paperrace;

import android.os.Handler;

/**
 * Gives other classes access to the UI handler of the activity.
 */
public final class RaceHandler {
	static Handler handler;
	
	/**
	 * handler is set in PaperRace.onCreate and is null before that.
	 */
	public static void showCompatibilityError()
	{
		handler.sendEmptyMessage(30);
	}
}
