/*
 * Makes the first spacer-menu button visible, then sends message 31 to the game handler; the
 * second button's runnable follows the same pattern.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

/**
 * Reveals the first spacer menu button.
 */
final class ShowFirstItemRunnable implements Runnable {

    final MainMenu screen;

    ShowFirstItemRunnable(MainMenu screen) {
        this.screen = screen;
    }

    public final void run() {
        ((ButtonFactory) MainMenu.spacerMenu.buttons.get(0)).button.setVisibility(View.VISIBLE);
        screen.gameHandler.sendEmptyMessage(31);
    }
}
