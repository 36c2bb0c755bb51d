/*
 * Background wait for the frame-rate test. The loop checks GameSettings.frameRateTestRunning every
 * 100 ms and, once the flag is false, posts empty messages 33 and then 43 to the handler, in that
 * order.
 */
package com.bravalix.paperrace.menu;

import android.os.Handler;

import com.bravalix.paperrace.core.GameSettings;

/**
 * Blocks until GameSettings.frameRateTestRunning turns false, then notifies the handler.
 */
final class PerformanceWaitRunnable implements Runnable {
 	final PerformanceTestListener owner;
 	private final Handler handler;
	PerformanceWaitRunnable(PerformanceTestListener owner, final Handler handler)
 	{
		this.owner = owner;
 		this.handler= handler;
 	}
 	
	public final void run() {
		while (GameSettings.frameRateTestRunning) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		handler.sendEmptyMessage(33);
		handler.sendEmptyMessage(43);
	}
}
