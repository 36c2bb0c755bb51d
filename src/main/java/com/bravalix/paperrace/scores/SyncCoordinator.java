/*
 * Runs a full synchronization in two steps: LevelScoreUploader sends every level's time, then
 * RankDownloadAll refreshes the shared table. The upload result goes to the ResultCallback and the
 * download result to the RankDownloadCallback, both given to start. running blocks a second start
 * until the download reports back or the upload fails.
 */
package com.bravalix.paperrace.scores;

import com.bravalix.paperrace.core.GameSettings;

public final class SyncCoordinator implements RankDownloadCallback,
		ResultCallback {

	private static SyncCoordinator instance = null;

	ResultCallback resultCallback;
	RankDownloadCallback syncCallback;

	int levelCount;
	boolean running = false;
	boolean failed = false;

	private RankTable facts;

	private SyncCoordinator() {
	}

	public static SyncCoordinator getInstance() {
		if (instance == null) {
			instance = new SyncCoordinator();
		}
		return instance;
	}

	@Override
	public final void onResult(int result) {
		running = false;
		if (result == ResultCallback.FAILURE) {
			failed = true;
			GameSettings
					.logDebug("Error: Synchronization: Step2: Downloading Scores");
		}
		syncCallback.onResult(result);
	}

	public final void start(int levelCount, RankTable rankFacts,
			ResultCallback resultCallback, RankDownloadCallback rankCallback) {
		// A second start is ignored without calling either callback.
		if (running) {
			GameSettings
					.logDebug("Synch is already running...  aborting...");
			return;
		}
		running = true;
		this.levelCount = levelCount;
		this.failed = false;
		this.resultCallback = resultCallback;
		this.syncCallback = rankCallback;
		this.facts = rankFacts;
		if (GameSettings.loggingEnabled)
			GameSettings.logDebug("Start Upload all Level Facts...");
		LevelScoreUploader.getInstance().start(this.facts, this);
	}

	@Override
	public final void onComplete(int result) {
		if (result == ResultCallback.FAILURE) {
			failed = true;
			// no download step follows, so the synchronization ends here
			running = false;

			GameSettings
					.logDebug("Error: Synchronization: Step1: Uploading Scores");
		}
		// The caller hears the upload result before the download begins, so it can prepare for the
		// download's result.
		resultCallback.onComplete(result);
		if (!failed) {
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("Start Downloading all Level Facts...");
			RankDownloadAll.getInstance().startDownload(this.levelCount,
					this.facts, this);
		}
	}
}
