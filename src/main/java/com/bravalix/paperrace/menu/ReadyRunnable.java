package com.bravalix.paperrace.menu;

import android.view.View;

/**
 * Fired when loading is done. Clears the logo background,
 * hides the progress bar, and triggers the title screen click.
 */
final class ReadyRunnable implements Runnable {

    final MainMenu screen;

    ReadyRunnable(MainMenu screen) {
        this.screen = screen;
    }

    public final void run() {
        // Resource ID 0 removes the background drawable from the logo view.
        MainMenu.logoMenu.container.setBackgroundResource(0);
        screen.progressBar.setVisibility(View.GONE);
        MainMenu.logoMenu.hideGroup();
        // performClick runs the button's click listener as if the user had tapped it.
        MainMenu.selectedButton.performClick();
    }
}
