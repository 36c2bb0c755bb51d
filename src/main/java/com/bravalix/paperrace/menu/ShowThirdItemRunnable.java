package com.bravalix.paperrace.menu;

import android.view.View;

import com.bravalix.paperrace.core.AdBanner;

/**
 * Reveals the third spacer menu button and starts the in-game progress bar.
 */
final class ShowThirdItemRunnable implements Runnable {

    final MainMenu screen;

    ShowThirdItemRunnable(MainMenu screen) {
        this.screen = screen;
    }

    public final void run() {
        // Unlike the first two item runnables, this one hides the ad, sends message 32 instead of
        // 31, and starts the in-game progress.
        AdBanner.hideAd();
        ((ButtonFactory) MainMenu.spacerMenu.buttons.get(2)).button.setVisibility(View.VISIBLE);
        screen.gameHandler.sendEmptyMessage(32);
        MainMenu.inGameMenu.startProgress();
    }
}
