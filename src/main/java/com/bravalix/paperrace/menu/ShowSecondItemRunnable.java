/*
 * Makes the second spacer-menu button visible and sends message 31 to the game handler, the same
 * message sent after the first button appears.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

/**
 * Reveals the second spacer menu button.
 */
final class ShowSecondItemRunnable implements Runnable {

    final MainMenu screen;

    ShowSecondItemRunnable(MainMenu screen) {
        this.screen = screen;
    }

    public final void run() {
        ((ButtonFactory) MainMenu.spacerMenu.buttons.get(1)).button.setVisibility(View.VISIBLE);
        screen.gameHandler.sendEmptyMessage(31);
    }
}
