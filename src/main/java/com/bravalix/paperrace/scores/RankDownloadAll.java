package com.bravalix.paperrace.scores;

import com.bravalix.paperrace.core.GameSettings;

/**
 * Singleton that downloads one level at a time through RankDownloadSingle, moving from the highest
 * level down to 0.
 */
public final class RankDownloadAll implements RankDownloadCallback {
	private static RankDownloadAll instance = null;

	int currentLevel = -1;

	RankDownloadCallback callback;

	RankTable table;

	boolean stopRequested = false;

	private RankDownloadAll() {
		currentLevel = -1;
	}

	public final static RankDownloadAll getInstance() {
		if (instance == null) {
			instance = new RankDownloadAll();
		}
		return instance;
	}

	public final void onResult(final int result) {
		// A stop request is checked only when a level finishes. It reports 2 and returns to the
		// idle value of -1.
		if (stopRequested) {
			GameSettings.logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!STOP DOWNLOAD !!!! ");
			stopRequested = false;
			currentLevel = -1;
			callback.onResult(ResultCallback.FAILURE);
			return;
		}

		if (result == ResultCallback.FAILURE) {
			if (GameSettings.loggingEnabled) {
				GameSettings.logDebug("DownloadAllLevelAllFacts: levelList: error in downloadFactsObserverCallback: result not received on stage " + currentLevel);
			}
			currentLevel = -1;
			callback.onResult(ResultCallback.FAILURE);
		} else {
			// currentLevel is decremented before use, so startDownload(3, ...) fetches levels 2, 1
			// and 0. The next result brings currentLevel to -1 and reports success.
			currentLevel--;
			final int level = currentLevel; 
			if(GameSettings.loggingEnabled) {
				GameSettings.logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!Start download facts of level " + level);
			}
			if ( level >= 0) {
				RankDownloadSingle.getInstance().startDownload(level, table, this);
			} else {
				callback.onResult(ResultCallback.SUCCESS);
			}
		}
	}

	public final void startDownload(int levelCount, RankTable rankTable, RankDownloadCallback resultCallback) {
		if (isRunning()) {
			if(GameSettings.loggingEnabled) {
				GameSettings.logDebug("GET ALL LEVEL FACTS ERROR... ");
				GameSettings.logDebug("levelList: ERROR download is running... ");
			}
			resultCallback.onResult(ResultCallback.FAILURE);
		} else {
			// start multiple level download operation
			callback = resultCallback;

			currentLevel = levelCount;

			table = rankTable;

			onResult(ResultCallback.SUCCESS);
		}
	}

	/**
	 * Running while currentLevel is 0 or above. Success, error and stop all leave it at -1.
	 */
	public final boolean isRunning() {
		return (currentLevel >= 0);
	}

	public final void requestStop() {
		stopRequested = true;
	}
}
