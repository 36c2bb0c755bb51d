/*
 * Handles a tap on the gravity-reverse choice. When unlocked, it shows a feedback toast and writes
 * the race settings into the shared static GameSettings fields. It then sends message 0 to the
 * game handler, starts the race through MainMenu.beginRace and closes the selector dialog. When
 * locked, it only shows the unlock hint.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.dialog.ImageSelectorDialog;

final class GravityClickListener implements View.OnClickListener {

	final MainMenu screen;
	/**
	 * Set once at construction, so the listener never rechecks the unlock state after it is
	 * created.
	 */
	private final boolean unlocked;
	private final ImageSelectorDialog launcher;
	
    GravityClickListener( MainMenu screen, boolean unlocked, ImageSelectorDialog launcher) {
    	this.screen = screen;
        this.unlocked = unlocked;
        this.launcher = launcher;
    }

    public void onClick(View v) {
    	if (unlocked) {
    		screen.setupMenu.showFeedback(" Gravity Reverse! ");
            // Difficulty 3 is the only start path shown here that turns upsideDown on.
            GameSettings.difficultyLevel = 3;
            GameSettings.easyMode = false;
            GameSettings.upsideDown = true;
            GameSettings.obstaclesEnabled = true;
            screen.gameHandler.sendEmptyMessage(0);
            MainMenu.beginRace(screen);
            launcher.dismiss();
    	} else {
    		screen.setupMenu.showFeedback(" Get 3 stars in 'Hard' to unlock! ");
    	}
    }
}
