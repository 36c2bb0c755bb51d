/*
 * Runs the race-start countdown on a background thread. After a garbage collection and a wait of
 * RaceState.maxTime ms, it posts the three light tasks and then the go task, minTime ms apart. For
 * example, maxTime 1000 and minTime 500 post go at 2500 ms. Interrupts only cut a wait short.
 */
package com.bravalix.paperrace.menu;

final class TimedPostRunnable implements Runnable {
	final MainMenu screen;
	
	TimedPostRunnable(MainMenu screen) {
		this.screen = screen;
	}
	
	public void run() {
		try {
			System.gc();
			Thread.sleep(RaceState.maxTime);
		} catch (InterruptedException interruptedException) {
		}
		MainMenu.uiHandler.post(screen.countdownLight1Task);
		try {
			Thread.sleep(RaceState.minTime);
		} catch (InterruptedException interruptedException1) {
		}
		MainMenu.uiHandler.post(screen.countdownLight2Task);
		try {
			Thread.sleep(RaceState.minTime);
		} catch (InterruptedException interruptedException2) {
		}
		MainMenu.uiHandler.post(screen.countdownLight3Task);
		// The countdown ends once the third light is posted, before the go task.
		RaceState.countdownRunning = false;
		try {
			Thread.sleep(RaceState.minTime);
		} catch (InterruptedException interruptedException3) {
		}
		MainMenu.uiHandler.post(screen.countdownGoTask);
	}
}
