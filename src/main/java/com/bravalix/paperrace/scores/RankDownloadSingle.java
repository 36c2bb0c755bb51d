/*
 * Downloads five ranking facts for one level as a chain of asynchronous loads. startDownload sets
 * stage to 5 and calls onResult itself. Each onResult lowers stage, stores what ScoreRankLoader
 * fetched in the previous step, and starts the next load with this object as callback. At stage 4
 * it loads kind 1; at 3 it stores time and rank, then loads kind 2; at 2 it stores players, then
 * loads 3; at 1 it stores the 24h rank, then loads 4; at 0 it stores the 24h players and reports
 * success. A failed step while stage is above 0 skips storing that value but keeps the chain
 * going.
 */
package com.bravalix.paperrace.scores;

import com.bravalix.paperrace.core.GameSettings;

public final class RankDownloadSingle implements RankDownloadCallback {
	/**
	 * Lazily created single instance shared by every caller, so only one level downloads at a
	 * time.
	 */
	private static RankDownloadSingle instance = null;

	/**
	 * 0 means idle; values above 0 mean a download is in progress.
	 */
	int stage = 0;

	int level;

	RankDownloadCallback callback;

	RankTable table;

	private RankDownloadSingle() {
		stage = 0;
	}

	public final static RankDownloadSingle getInstance() {
		if (instance == null) {
			instance = new RankDownloadSingle();
		}
		return instance;
	}

	public final void onResult(final int result) {
		boolean ok = false;
		if (result == ResultCallback.FAILURE) {
			if (GameSettings.loggingEnabled) {
				GameSettings.logDebug("DownloadSingleLevelAllFacts: error in downloadFactsObserverCallback: result not received on stage " + stage);
			}

			if (GameSettings.loggingEnabled) {
				GameSettings.logDebug("Skipping that value... Keep The old...");
			}
			if (stage > 0) {  // skip this value without aborting the download operation
				ok = false;
			} else {  // stop download operation of initial facts
				ok = true;
			}
		} else {
			ok = true;
		}

		if (GameSettings.loggingEnabled) {
			GameSettings.logDebug("singleLevelAllFacts. Stage:" + stage);
		}

		// Decremented before the switch, so stage names the step that follows; the 5 set by
		// startDownload becomes 4 and issues the first load.
		stage--;

		if (GameSettings.loggingEnabled) {
			GameSettings.logDebug("decrease receiving:" + stage);
		}

		switch (stage) {
			case 4:
				ScoreRankLoader.getInstance().load(level, 1, this);
				break;

			case 3:
				if (ok) {
					// The kind 1 load fills both a time and a figure, stored as time and rank.
					table.setTime(level, ScoreRankLoader.getInstance().getResult());
					table.setRank(level, ScoreRankLoader.getInstance().getFigure());
				}
				ScoreRankLoader.getInstance().load(level, 2, this);
				break;

			case 2:
				if (ok) {
					table.setPlayers(level, ScoreRankLoader.getInstance().getFigure());
				}
				ScoreRankLoader.getInstance().load(level, 3, this);
				break;

			case 1:
				if (ok) {
					table.setRank24h(level, ScoreRankLoader.getInstance().getFigure());
				}
				ScoreRankLoader.getInstance().load(level, 4, this);
				break;

			case 0:  // if everything wanted to be downloaded:  stage = 0;  means, break to success
				stage = 0;
				if (GameSettings.loggingEnabled) {
					GameSettings.logDebug("DONE: stage: " + stage);
				}

				if (ok) {
					table.setPlayers24h(level, ScoreRankLoader.getInstance().getFigure());
				}
				callback.onResult(ResultCallback.SUCCESS);
				break;

			default:  // break to failure
				// Reached when onResult runs with stage at 0 or below; stage goes back to 0 and
				// failure is reported.
				stage = 0;
				if (GameSettings.loggingEnabled)
					GameSettings.logDebug("All Facts: error: invalid stage: " + stage);

				callback.onResult(ResultCallback.FAILURE);
				break;
		}
	}

	public final void startDownload(int startLevel, RankTable rankTable, RankDownloadCallback resultCallback) {
		// A stage above 0 means a download is still in progress, so this request is refused with
		// 2 and the running download keeps its caller.
		if (stage > 0) {
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("GET ALL LEVEL FACTS ERROR, ALREADY RUNNING... ");

			resultCallback.onResult(ResultCallback.FAILURE);
		} else {
			// start download operation of level facts
			callback = resultCallback;

			// Set to 5 so the first decrement lands on the stage that issues the first load.
			stage = 5;

			level = startLevel;

			table = rankTable;

			// Calls onResult directly with SUCCESS to start the chain.
			onResult(ResultCallback.SUCCESS);
		}
	}
}
