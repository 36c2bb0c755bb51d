package com.bravalix.paperrace.menu;

/**
 * Posts loading progress updates to the menu loading bar.
 */
final class ProgressRunnable implements Runnable {

    final MainMenu screen;

    ProgressRunnable(MainMenu screen) {
        this.screen = screen;
    }

    public final void run() {
        // The tick count is passed unscaled, so it must lie within the bar's maximum to display
        // correctly.
        screen.progressBar.setProgress(RaceState.elapsedTicks);
    }
}
