package com.bravalix.paperrace.menu;

import android.view.View;

final class StartClickListener implements View.OnClickListener {
	final MainMenu screen;

	StartClickListener(MainMenu screen) {
		this.screen = screen;
	}

	/**
	 * Passes the menu's context and handler to the sound prompt.
	 */
	public void onClick(View v) {
		Dialogs.showSoundPrompt(screen.context, screen.gameHandler);
	}
}
