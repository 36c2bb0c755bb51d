package com.bravalix.paperrace.menu;

/**
 * Reveals the second spacer menu button.
 */
final class ShowSecondItemRunnable implements Runnable {

    final MainMenu screen;

    ShowSecondItemRunnable(MainMenu screen) {
        this.screen = screen;
    }

    public final void run() {
        ((ButtonFactory) MainMenu.spacerMenu.buttons.get(1)).button.setVisibility(0);
        screen.gameHandler.sendEmptyMessage(31);
    }
}
