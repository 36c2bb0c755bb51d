/*
 * Forwards any tap to the menu's game handler as an empty message, leaving the rest to that
 * handler.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

final class StartClickListener implements View.OnClickListener {
	final MainMenu screen;

	StartClickListener(MainMenu screen) {
		this.screen = screen;
	}

	/**
	 * Message 43 returns to the main menu.
	 */
	public void onClick(View v) {
		screen.gameHandler.sendEmptyMessage(43);
	}
}
