/*
 * Answer to the terms dialog shown by openLeaderboard: on acceptance it opens the leaderboard
 * again in the stored mode through the shared manager instance, while null or false does nothing.
 */
package com.bravalix.paperrace.scores;

import com.scoreloop.client.android.core.model.Continuation;

final class LeaderboardLauncher implements Continuation {
	final HighScoreManager manager;
	private final int mode;

	LeaderboardLauncher(HighScoreManager highScoreManager, int leaderboardMode) {
		manager = highScoreManager;
		this.mode = leaderboardMode;
	}

	@Override
	public final void withValue(Object value, Exception e) {
		Boolean boolValue = (Boolean) value;

		if (boolValue != null) {
			if (boolValue.booleanValue()) {
				HighScoreManager.getInstance().openLeaderboard(this.mode);
			}
		}
	}
}
