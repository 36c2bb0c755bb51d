/*
 * Starts a normal race at difficulty 2 with gravity upright and obstacles on. It writes the shared
 * GameSettings fields, sends message 0 to the game handler, calls MainMenu.beginRace and dismisses
 * the selector dialog, in the same order as the gravity listener but with no unlock check.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.dialog.ImageSelectorDialog;

final class NewGameClickListener implements View.OnClickListener {

	final MainMenu screen;
	private final ImageSelectorDialog launcher;

    NewGameClickListener(MainMenu screen, ImageSelectorDialog launcher) {
    	this.screen = screen;
        this.launcher = launcher;
    }

    public void onClick( View v ) {
        GameSettings.difficultyLevel = 2;
        GameSettings.easyMode = false;
        GameSettings.upsideDown = false;
        GameSettings.obstaclesEnabled = true;
        screen.gameHandler.sendEmptyMessage( 0 );
        MainMenu.beginRace(screen);
        launcher.dismiss();
    }
}
