/*
 * Sends one level's time to Scoreloop, using the level number as the game mode, and reports the
 * outcome to the callback given to submit. Only one submission may be open at a time. The library
 * answers through onScoreSubmit, and this object registers itself as that observer before each
 * submission.
 */
package com.bravalix.paperrace.scores;

import com.bravalix.paperrace.core.GameSettings;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public final class ScoreSubmitter implements OnScoreSubmitObserver {

	private static ScoreSubmitter instance = null;

	ResultCallback callback;
	int levelCount;
	boolean submitting = false;

	private ScoreSubmitter() {
	}

	public static ScoreSubmitter getInstance() {
		if (instance == null) {
			instance = new ScoreSubmitter();
		}
		return instance;
	}

	public final void setLevelCount(int levelCount) {
		this.levelCount = levelCount;
	}

	public final void submit(int level, double result,
			ResultCallback newCallback) {
		// An out-of-range level, a submission already open, or a time that isValidScore rejects is
		// answered with FAILURE synchronously, before submit returns.
		boolean failure = false;
		if (level < 0) {
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("error: level kleiner null!");
			failure = true;
		} else if (level >= this.levelCount) {
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("error: level groesser " + this.levelCount);
			failure = true;
		}
		if ((submitting)
				|| (!HighScoreManager.getInstance().isValidScore(level, result))) {
			failure = true;
		}
		if (failure) {
			newCallback.onComplete(ResultCallback.FAILURE);
			return;
		}
		this.callback = newCallback;
		this.submitting = true;
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
		ScoreloopManagerSingleton.get().onGamePlayEnded(result, level);
	}

	@Override
	public final void onScoreSubmit(int status, Exception e) {
		// Status 1 counts as success; any other status, with or without an exception, counts as
		// failure.
		this.submitting = false;
		if (status == 1) {
			this.callback.onComplete(ResultCallback.SUCCESS);
		} else {
			this.callback.onComplete(ResultCallback.FAILURE);
		}
	}
}
