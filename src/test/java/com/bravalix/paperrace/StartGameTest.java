/*
 * Checks that a fresh launch shows the terms prompt first and, once it is accepted, the main menu.
 */
package com.bravalix.paperrace;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest {

	@Test
	public void startShowsTheMainMenuBehindTheTermsPrompt() {
		StartGame game = StartGame.launch();
		// The prompt sits over the menu, so its Accept is in the topmost window.
		assertTrue(game.visibleTexts().contains("Accept"));
		game.tap("Accept");
		List<String> menu = game.visibleTexts();
		assertTrue(menu.toString(), menu.containsAll(List.of("Play", "Leaderboard", "Help", "<Exit>", "Setup", "Rate")));
		// The rank line is the first label in the main menu's window.
		assertTrue(menu.toString(), menu.get(0).startsWith("Rank Complete Game"));
	}
}
