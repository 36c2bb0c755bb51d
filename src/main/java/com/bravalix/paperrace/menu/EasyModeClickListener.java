/*
 * Handles the easy-mode choice in the mode dialog. It sets GameSettings to difficulty 1 with easy
 * mode on and with upside-down and obstacles off. It then sends message 0 to the game handler,
 * starts the race through MainMenu.beginRace, shows a note that at most two stars can be won, and
 * closes the dialog.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.dialog.ImageSelectorDialog;

/**
 * Click listener for the easy mode button in the mode selection dialog.
 */
final class EasyModeClickListener implements View.OnClickListener {

    final MainMenu screen;
    private final ImageSelectorDialog dialog;

    EasyModeClickListener(MainMenu screen, ImageSelectorDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        GameSettings.difficultyLevel = 1;
        GameSettings.easyMode = true;
        GameSettings.upsideDown = false;
        GameSettings.obstaclesEnabled = false;
        screen.gameHandler.sendEmptyMessage(0);
        MainMenu.beginRace(screen);
        screen.setupMenu.showFeedback(" Easy Mode: Maximal 2 stars can be won! ");
        dialog.dismiss();
    }
}
