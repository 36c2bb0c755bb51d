/*
 * Submits a finished level's time and then the overall total as level 0, one after the other
 * through ScoreSubmitter, and reports one combined result. stage counts the submissions still
 * outstanding: 2 after submit, 1 while the total is sent, and 0 when idle.
 */
package com.bravalix.paperrace.scores;

import com.bravalix.paperrace.core.GameSettings;

public final class SingleLevelSubmitter implements ResultCallback {

	private static SingleLevelSubmitter instance = null;
	ResultCallback callback;
	int stage = 0;
	double allLevelScore;

	private SingleLevelSubmitter() {
		this.stage = 0;
	}

	public static SingleLevelSubmitter getInstance() {
		if (instance == null) {
			instance = new SingleLevelSubmitter();
		}
		return instance;
	}

	/**
	 * Refused with FAILURE while stage is above 0. For example, submit(3, 45.2, 600.0) sends 45.2
	 * for level 3; on success stage drops to 1 and 600.0 is sent for level 0, and on that success
	 * stage reaches 0 and the caller gets SUCCESS.
	 */
	public final void submit(int level, double result, double allLevelScore,
			ResultCallback newCallback) {
		if (this.stage > 0) {
			if (GameSettings.loggingEnabled)
				GameSettings
						.logDebug("Abort refreshSingleLevelAndAllLevel due to active submission...");
			newCallback.onComplete(ResultCallback.FAILURE);
			return;
		}
		this.stage = 2;
		this.callback = newCallback;
		this.allLevelScore = allLevelScore;

		if (GameSettings.loggingEnabled)
			GameSettings.logDebug("submit highscore for level: " + level
					+ "    and score: " + result);
		ScoreSubmitter.getInstance().submit(level, result, this);
	}

	@Override
	public final void onComplete(int result) {
		if (result == ResultCallback.FAILURE) {
			if (GameSettings.loggingEnabled)
				GameSettings
						.logDebug("error in refreshSingleLevelCallback: result not submitted on stage "
								+ this.stage);
			// A failure in either step skips the rest and frees the submitter for the next call.
			this.stage = 0;
			this.callback.onComplete(ResultCallback.FAILURE);
			return;
		}
		this.stage -= 1;
		switch (this.stage) {
		case 0:
			if (GameSettings.loggingEnabled)
				GameSettings
						.logDebug("finished score submission sucessfully...");
			this.callback.onComplete(ResultCallback.SUCCESS);
			break;
		case 1:
			if (GameSettings.loggingEnabled)
				GameSettings
						.logDebug("finished submission level successfully. starting allLevelScore ("
								+ this.allLevelScore + ") submission... ");
			ScoreSubmitter.getInstance().submit(0,
					this.allLevelScore, this);
			break;
		default:
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("error: invalid stage: " + this.stage);
		}
	}
}
