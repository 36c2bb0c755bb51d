package com.bravalix.paperrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.menu.HighScoreTable;
import com.bravalix.paperrace.scores.HighScoreManager;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreStore;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 7 and 8: the leaderboards behind the consent, ranks in the menus, the sync of times. Each
 * test uses its own track: the score stand-in and the local table live on between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobTest {

	/** Answers the terms prompt and waits for the main menu (loads run on real-time threads). */
	private static StartGame start(String answer) {
		StartGame game = StartGame.launch();
		game.tap(answer);
		assertTrue(game.screen(), game.until("[Play]", 2000));
		return game;
	}

	/** The score service's leaderboard screen must have been started; returns its mode. */
	private static int leaderboardMode(StartGame game) {
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(LeaderboardsScreenActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra("mode", -1);
	}

	private static String gridLabel(StartGame game, String track) {
		String screen = game.screen();
		int at = screen.indexOf(track);
		assertTrue(screen, at >= 0);
		return screen.substring(at, screen.indexOf(']', at));
	}

	private static Score mine(int mode) {
		for (Score score : ScoreStore.ranked(mode, SearchList.getGlobalScoreSearchList())) {
			if (score.getUser().getDisplayName().equals("Player")) {
				return score;
			}
		}
		return null;
	}

	@Test
	public void finishedRaceIsRankedOnTheLeaderboardsAndInTheMenus() {
		StartGame game = start("Accept");
		game.openTrack("Paper Skyline 1");
		game.raceToFinish();
		game.tap("Ok");
		int best = HighScoreTable.getCellScore(GameSettings.startPageIndex);
		assertEquals(HighScoreManager.decodeTime(best), mine(1).getResult(), 0.001);
		assertEquals(1, (int) mine(1).getRank());
		game.tap("Leaderboard");
		assertEquals(1, leaderboardMode(game));
		game.tap("<Quit Track>");
		game.tap("Yes");
		game.tap("Leaderboard");
		assertEquals(0, leaderboardMode(game));
		game.tap("Rank Complete Game: 1. (Players: 1)");
		String ranking = game.screen();
		assertTrue(ranking, ranking.contains("Global Ranking") && ranking.contains("Paper Skyline 1 / Rank: 1./1"));
		game.tap("Ok");
		game.tap("Play");
		assertTrue(gridLabel(game, "Paper Skyline 1").contains("All Time: 1. (1)"));
	}

	@Test
	public void syncTakesMyBetterRemoteTimeAndTheRank() {
		StartGame game = start("Accept");
		// My time from an earlier install, and a better one of another player.
		ScoreStore.submit(new Score(new User("Player"), 2, 1.5));
		ScoreStore.submit(new Score(new User("Rival"), 2, 1.0));
		game.tap("Setup");
		game.tap("Synch. Times");
		game.tap("Cancel");
		// The main menu, without Setup's toggles.
		assertTrue(game.visibleTexts().contains("Play"));
		assertFalse(game.screen(), game.screen().contains("Vibration"));
		game.tap("Setup");
		game.tap("Synch. Times");
		game.tap("Synch");
		assertTrue(game.screen().contains("Leaderboard Synchronized Succesfully!"));
		assertEquals(HighScoreManager.encodeTime(1.5), HighScoreTable.getCellScore(GameSettings.startPageIndex + 1), 1);
		// After the race of the test before, the synced time unlocks new tracks, whose message shows over Setup.
		if (game.visibleTexts().contains("Ok")) {
			game.tap("Ok");
		}
		game.tap("Back");
		game.tap("Play");
		assertTrue(gridLabel(game, "Paper Parking").contains("All Time: 2. (2)"));
	}

	@Test
	public void declinedConsentKeepsTimesOffTheLeaderboardUntilSync() {
		StartGame game = start("Decline");
		game.tap("Leaderboard");
		assertTrue(game.visibleTexts().contains("Accept"));
		game.tap("Decline");
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		game.openTrack("Paper Streetrace 1");
		game.raceToFinish();
		game.tap("Ok");
		assertNull(mine(3));
		// The record made "offline" reaches the leaderboard once the terms are accepted.
		game.tap("<Quit Track>");
		game.tap("Yes");
		game.tap("Setup");
		game.tap("Synch. Times");
		game.tap("Accept");
		game.tap("Synch. Times");
		game.tap("Synch");
		assertEquals(HighScoreManager.decodeTime(HighScoreTable.getCellScore(GameSettings.startPageIndex + 2)),
				mine(3).getResult(), 0.001);
	}
}
