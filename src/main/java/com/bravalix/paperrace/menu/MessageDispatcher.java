/*
 * Stores the handler statically on construction; calling sendMessage before any instance exists
 * throws NullPointerException.
 */
package com.bravalix.paperrace.menu;

import android.os.Handler;

public final class MessageDispatcher {
	
	static Handler handler;
	
	public MessageDispatcher(Handler handler) {
		MessageDispatcher.handler = handler;
	}
	
	public static void sendMessage(int message) {
		handler.sendEmptyMessage(message);
	}
}
