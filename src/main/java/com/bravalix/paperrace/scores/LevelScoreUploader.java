/*
 * Uploads the stored time of every level in turn through ScoreSubmitter, passing itself as the
 * callback so that each finished submission triggers the next one. The caller receives a single
 * SUCCESS or FAILURE once the walk ends. currentLevel holds the level being worked on.
 */
package com.bravalix.paperrace.scores;

import com.bravalix.paperrace.core.GameSettings;

public final class LevelScoreUploader implements ResultCallback {

	private static LevelScoreUploader instance = null;
	RankTable levelFacts;
	ResultCallback resultCallback;
	int levelCount;
	/**
	 * -1 means idle; start is refused while this is 0 or more.
	 */
	int currentLevel = -1;

	private LevelScoreUploader() {

	}

	public static LevelScoreUploader getInstance() {
		if (instance == null) {
			instance = new LevelScoreUploader();
		}
		return instance;
	}

	public final void setLevelCount(int levelCount) {
		this.levelCount = levelCount;
	}

	/**
	 * Setting currentLevel to levelCount and calling onComplete(SUCCESS) starts the loop, whose
	 * first decrement gives the last level; with levelCount 3, levels 2, 1 and 0 are sent. A call
	 * while busy gets FAILURE at once and leaves the running upload alone.
	 */
	public final void start(RankTable facts, ResultCallback callback) {
		if (this.currentLevel >= 0) {
			if (GameSettings.loggingEnabled)
				GameSettings
						.logDebug("Abort refreshAllLevelList due to active submission...");
			callback.onComplete(ResultCallback.FAILURE);
			return;
		}
		this.currentLevel = this.levelCount;
		this.levelFacts = facts;
		this.resultCallback = callback;
		onComplete(ResultCallback.SUCCESS);
	}

	@Override
	public final void onComplete(int result) {
		// submits the levels from the last one down to 0, skipping invalid times
		while (result != ResultCallback.FAILURE) {
			this.currentLevel--;
			if (this.currentLevel < 0) {
				this.currentLevel = -1;
				if (GameSettings.loggingEnabled)
					GameSettings
							.logDebug("finished score submission sucessfully...");
				resultCallback.onComplete(ResultCallback.SUCCESS);
				return;
			}
			int levelToSubmit = this.currentLevel;
			double levelScoreToSubmit = this.levelFacts.getTime(levelToSubmit);
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("submit highscore for level: "
						+ levelToSubmit + "    and score: "
						+ levelScoreToSubmit);
			// After a submission the return leaves the loop, and ScoreSubmitter's callback
			// re-enters onComplete for the next lower level.
			if (RankTable.isTimeAcceptable(levelToSubmit, levelScoreToSubmit)){
			ScoreSubmitter.getInstance().submit(levelToSubmit,
					levelScoreToSubmit, this);
				return;
			}
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("Track "+ levelToSubmit + "not valid... skipping (" + levelScoreToSubmit + ")");
		}

		if (GameSettings.loggingEnabled)
			GameSettings
					.logDebug("error in uploadScoreObserverCallback: result not submitted on stage "
							+ this.currentLevel);
		// Any failure abandons the remaining levels and resets to idle before the caller hears of
		// it.
		this.currentLevel = -1;
		resultCallback.onComplete(ResultCallback.FAILURE);
	}
}
