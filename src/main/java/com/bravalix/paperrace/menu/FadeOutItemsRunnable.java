/*
 * Clears the menu overlay for play: hides the screen's menus, shows the in-game bottom row, and
 * fades out and removes the first three spacer-menu buttons.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

/**
 * Hides all menus and fades out the 3 spacer buttons.
 */
final class FadeOutItemsRunnable implements Runnable {

    final MainMenu screen;

    FadeOutItemsRunnable(MainMenu screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.hideMenus();
        MainMenu.inGameMenu.bottomRow.setVisibility(View.VISIBLE);
        // Indices 0 to 2 are the same buttons the show-item runnables make visible.
        for (int i = 0; i < 3; i++) {
            ((ButtonFactory) MainMenu.spacerMenu.buttons.get(i)).button.startAnimation(screen.fadeOutAnimation);
            ((ButtonFactory) MainMenu.spacerMenu.buttons.get(i)).button.setVisibility(View.GONE);
        }
    }
}
