package com.bravalix.paperrace.menu;

final class LoadingRunnable implements Runnable {
	final MainMenu screen;
	
	LoadingRunnable(MainMenu screen) {
		this.screen = screen;
	}

	public void run() {
        // Reposts the progress task every 100 ms; never exits if elapsedTicks stays below 100.
        // Interrupts are ignored.
        while (RaceState.elapsedTicks < 100) {
        	MainMenu.uiHandler.post(screen.loadProgressTask);
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException interruptedException) {
            }
        }
        // The 500 ms pause after gc comes before the menu is hidden.
        System.gc();
        try {
            Thread.sleep(500);
        }
        catch (InterruptedException interruptedException2) {
        }
        MainMenu.uiHandler.post(screen.loadDoneTask);
	}
}
