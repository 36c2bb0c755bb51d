/*
 * Central entry point for the game's online scores: it keeps each level's best time and rank
 * figures in one shared RankTable, submits times, downloads ranks and runs full synchronizations
 * through helper singletons. Those helpers call back into onComplete for uploads and onResult for
 * downloads. A single state field lets only one operation start at a time, and the callbacks
 * return it to idle, chain the follow-up step and post numbered messages to the UI handler. init
 * must run before the other instance methods, since it sets the handler, context and table. Times
 * travel as seconds and become frame-step integers through encodeTime and decodeTime.
 */
package com.bravalix.paperrace.scores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.menu.RaceState;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public final class HighScoreManager implements RankDownloadCallback,
		ResultCallback {

	/**
	 * Created lazily by getInstance and cleared by destroy.
	 */
	private static HighScoreManager instance = null;

	/**
	 * Receives the numeric status messages posted on each completion; it is set by init.
	 */
	private Handler handler;
	/**
	 * The same table object is handed to every uploader and downloader, so all their reads and
	 * writes land here.
	 */
	private RankTable levelFacts;
	/**
	 * Cast to Activity for the terms dialogs, so init must receive an Activity.
	 */
	private Context context;

	/**
	 * Only STATE_IDLE lets submitLevelScore, downloadLevelFacts, downloadAllLevelFacts or a normal
	 * synchronize begin; onResult and onComplete set it back to idle.
	 */
	private int state = STATE_IDLE;

	private static final boolean logging = GameSettings.loggingEnabled;

	private static final int STATE_IDLE = 1;
	private static final int STATE_SUBMITTING_LEVEL_SCORE = 2;
	private static final int STATE_SUBMITTING_ALL_SCORES = 3;
	private static final int STATE_DOWNLOADING_LEVEL_SCORES = 4;
	private static final int STATE_DOWNLOADING_ALL_SCORES = 5;
	private static final int STATE_SYNCHRONIZING = 6;

	/**
	 * The constructor replaces this with its encode-decode round trip, and isValidScore rejects
	 * level times within 2 seconds of it.
	 */
	private static double timeLimit = 299.99;

	private int levelCount;
	/**
	 * Level of the last submitLevelScore. The callbacks use it to chain downloads of that level
	 * and then of level 0; -1 means none.
	 */
	private int pendingLevel = -1;

	/**
	 * Set when synchronize first had to stop a running full download; resumeSync restarts the
	 * synchronization once a callback returns to idle.
	 */
	private boolean syncPending = false;
	/**
	 * Set by startUpload while it waits for a running full download to stop.
	 */
	private boolean deferred = false;

	/**
	 * Encode, decode, encode again so that timeLimit and encodedTimeLimit match exactly. With a
	 * framesPerSecond of 60, 299.99 encodes to 17999 and decodes to 299.98.
	 */
	private HighScoreManager() {
		encodedTimeLimit = encodeTime(timeLimit);
		timeLimit = decodeTime(encodedTimeLimit);
		encodedTimeLimit = encodeTime(timeLimit);
		state = STATE_IDLE;
	}

	private static int encodedTimeLimit;

	public static int getEncodedTimeLimit() {
		return encodedTimeLimit;
	}

	/**
	 * Converts seconds to a step count: whole seconds times framesPerSecond plus the fraction
	 * scaled to framesPerSecond. The added 0.001 keeps a value stored as just below x.5 from
	 * truncating one step low. With a framesPerSecond of 100, 12.5 becomes 1250.
	 */
	public static int encodeTime(double inputTime) {
		int steps = GameSettings.framesPerSecond;
		double raw = 0.001 + inputTime;
		int seconds = (int) raw;
		double subsecond = raw - seconds;
		int substeps = (int) (subsecond * 100 * (steps / 100.0));
		int encoded = seconds * steps + substeps;
		if (logging) {
			Log.d("test", "--------------------");
			Log.d("test", "Double2Int:" + (raw) + ":" + encoded);
			Log.d("test", "seconds:" + seconds);
			Log.d("test", "hunderstel:" + substeps);
			Log.d("test", "FPS" + steps);
			Log.d("test",
					"OriginalInt2String:" + RaceState.formatTime(encoded));
			Log.d("test", "ResultBackToDouble:" + decodeTime(encoded));
			Log.d("test", "--------------------");
		}
		return encoded;
	}

	/**
	 * The mode picks what follows the Scoreloop terms dialog. 0 hands the answer to
	 * TermsReplyHandler, 1 reopens the leaderboard in leaderboardMode on acceptance, and 2
	 * downloads all level facts on acceptance; any other value shows no dialog.
	 */
	private void askTermsOfService(int mode, int leaderboardMode) {
		if (mode == 1) {
			ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(
					(Activity) context,
					new LeaderboardLauncher(this,
							leaderboardMode));
		}
		if (mode == 0) {
			ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(
					(Activity) context, new TermsReplyHandler(
							this));
		}

		if (mode == 2) {
			ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(
					(Activity) context, new TermsAcceptSyncCallback(
							this));
		}
	}

	/**
	 * Releases the Scoreloop manager and drops the instance, so the next getInstance builds a new
	 * one that needs init again. It does nothing when no instance exists.
	 */
	public static void destroy() {
		if (HighScoreManager.instance != null) {
			ScoreloopManagerSingleton.destroy();
			HighScoreManager.instance = null;
		}
	}

	/**
	 * True unless the Scoreloop manager reports that the user rejected the terms.
	 */
	public static boolean hasAcceptedTerms() {

		return !(ScoreloopManagerSingleton.get().userRejectedTermsOfService(
				null));
	}

	/**
	 * Inverse of encodeTime, fraction truncated to hundredths. With a framesPerSecond of 60,
	 * 17999 is 4 minutes, 59 seconds and 59 steps, which gives 299.98.
	 */
	public static double decodeTime(int inputInt) {
		int steps = GameSettings.framesPerSecond;
		int minutes = inputInt / (steps * 60);
		int seconds = ((inputInt - (minutes * 60 * steps)) / steps);
		int substeps = inputInt - (minutes * 60 * steps) - (seconds * steps);
		int hundredths = (int) (100.0f / steps * (substeps % steps));
		double result = minutes * 60 + seconds + (hundredths / 100.0d);
		if (logging) {
			Log.d("test", "--------------------");
			Log.d("test", "Int2Double:" + inputInt + ":" + result);
			Log.d("test", "minutes:" + minutes);
			Log.d("test", "seconds:" + seconds);
			Log.d("test", "hundrets:" + hundredths);
			Log.d("test",
					"OriginalInt2String:" + RaceState.formatTime(inputInt));
			Log.d("test", "--------------------");
		}
		return result;
	}

	public static HighScoreManager getInstance() {
		if (instance == null) {
			instance = new HighScoreManager();
		}
		return instance;
	}

	/**
	 * The flag is cleared before synchronize runs, so a synchronize that again finds a running
	 * download can set it afresh.
	 */
	private void resumeSync() {
		if (this.syncPending) {
			this.syncPending = false;
			this.synchronize();
		}
	}

	/**
	 * Sends the upload message that startUpload postponed while the full download was stopping,
	 * returns to idle and starts a synchronization held back meanwhile.
	 */
	private void flushDeferred() {
		if (this.deferred) {
			this.deferred = false;
			this.state = STATE_IDLE;
			this.handler.sendEmptyMessage(44);
			resumeSync();
		}
	}

	/**
	 * Download results. While an upload is deferred, the result is not forwarded; flushDeferred
	 * takes its place.
	 */
	@Override
	public final void onResult(int result) {
		if (this.deferred) {
			flushDeferred();
		} else {
			boolean failure = result != ResultCallback.SUCCESS;
			int oldstate = state;
			this.state = STATE_IDLE;

			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("FINISHED downloadFactsObserverCallback RESULT: "
						+ result);
			if (!failure) {
				// The download is the last step of a synchronization, so the sync ends here with
				// 13011 and any sync request still pending is dropped.
				if (oldstate == STATE_SYNCHRONIZING) {
					this.handler
							.sendEmptyMessage(13011);
					this.syncPending = false;
					return;

				}
				this.handler.sendEmptyMessage(13006);
				// After a level submission that level's ranks are downloaded first, and this
				// branch then fetches level 0 once; state is idle here, so the call proceeds. With
				// pendingLevel 0 the test fails, so level 0 is not fetched twice.
				if ((oldstate == STATE_DOWNLOADING_LEVEL_SCORES)
						&& (pendingLevel > 0)) {
					this.downloadLevelFacts(0);
					pendingLevel = -1;
					return;
				}
			} else {
				if (oldstate == STATE_SYNCHRONIZING) {
					this.handler
							.sendEmptyMessage(13010);
					state = STATE_IDLE;
					return;

				} else {
					this.handler
							.sendEmptyMessage(13000);
				}
			}
			// Failures and finished downloads outside a synchronization reach this point, where a
			// sync requested in the meantime is started.
			resumeSync();
		}
	}

	/**
	 * Both times are written to the table even when another operation is running, so a later
	 * synchronization uploads them. Only when idle are they submitted at once through
	 * SingleLevelSubmitter, level time first and total as level 0 second.
	 */
	public final void submitLevelScore(int level, double levelScore,
			double totalTime) {

		this.getInstance().getLevelFacts().setTime(level, levelScore);
		this.getInstance().getLevelFacts()
				.setTime(0, totalTime);
		if (state == STATE_IDLE) {
			pendingLevel = level;
			this.state = STATE_SUBMITTING_LEVEL_SCORE;
			double levelTime = this.getLevelFacts().getTime(level);
			double allLevelTime = this.getLevelFacts().getTime(0);
			SingleLevelSubmitter.getInstance().submit(level, levelTime,
					allLevelTime, this);
		}
	}

	/**
	 * Sets up the handler, context, table and level counts that the helpers index by, then starts
	 * the Scoreloop manager.
	 */
	public final void init(Context context, Handler uiHandler,
			int levelCount) {
		this.context = context;
		this.handler = uiHandler;
		this.levelCount = levelCount;

		this.levelFacts = new RankTable(this.levelCount);
		ScoreSubmitter.getInstance().setLevelCount(levelCount);
		LevelScoreUploader.getInstance().setLevelCount(this.levelCount);
		ScoreloopManagerSingleton
				.init(context,
						"YOUR_SCORELOOP_GAME_SECRET");
		// In mode 2, acceptance of the terms triggers a download of all level facts.
		askTermsOfService(2, 0);

	}

	/**
	 * The level must lie in 0 to levelCount - 1. Level 0 only needs a positive time, while other
	 * levels need 0 < time < timeLimit - 2; with timeLimit 299.98, 297.97 passes and 297.98 fails.
	 */
	public final boolean isValidScore(int level, double time) {
		boolean validScore = false;
		if (level < 0) {
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("error: level kleiner null!");
			validScore = false;
		}

		else if (level >= this.levelCount) {
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("error: level groesser " + this.levelCount);
			validScore = false;
		} else
			validScore = true;
		if (validScore) {
			if ((level == 0) && (time > 0)) {
				validScore = true;
			} else {
				validScore = (time > 0) && (time < (timeLimit - 2));
			}
		}
		return validScore;
	}

	public final RankTable getLevelFacts() {
		return this.levelFacts;
	}

	/**
	 * Without accepted terms the dialog is shown first, and LeaderboardLauncher calls this method
	 * again if the user accepts.
	 */
	public final void openLeaderboard(int mode) {
		if (hasAcceptedTerms()) {
			Intent intent = new Intent(context, LeaderboardsScreenActivity.class);
			intent.putExtra("mode", mode);
			intent.putExtra("leaderboard", 0);
			context.startActivity(intent);
		} else {
			askTermsOfService(1, mode);
		}
	}

	public final void downloadLevelFacts(int level) {
		if (this.state == STATE_IDLE) {
			this.state = STATE_DOWNLOADING_LEVEL_SCORES;
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("!!!!!!!!!!! Start Downloading Level Facts for Level: "
						+ level);
			RankDownloadSingle.getInstance().startDownload(level,
					this.levelFacts, this);
		}
	}

	/**
	 * Adds 0.001 before encodeTime adds its own 0.001.
	 */
	public final int getEncodedLevelTime(int level) {
		return encodeTime(this.levelFacts.getTime(level) + 0.001);
	}

	/**
	 * With no known rank (0 or below), a single n/a block is built: red when the terms are
	 * accepted, grey with a login hint otherwise. Otherwise each figure shows as n/a when it is 0
	 * or below, and the time shows as n/a when isTimeValid fails; rank 12 of 340 players gives
	 * "All Time: 12. (340)".
	 */
	public final String buildRankHtml(int level) {
		String htmlRank = "";
		String n_a = "n/a";

		if (this.levelFacts.getRank(level) <= 0) {
			if (hasAcceptedTerms()) {
				htmlRank += "<font color=\"#E50B00\">";
				htmlRank += "<br>Your Global Rank:<br>";
				htmlRank += n_a;
				htmlRank += "<br>";

			} else {
				htmlRank += "<font color=\"#999999\">";
				htmlRank += "<br>Your Global Rank:<br>";
				htmlRank += n_a;
				htmlRank += "<br>(Login to Scoreloop)";
			}
			htmlRank += "</font>";

		} else {
			String rank = this.levelFacts.getRank(level) + "";
			String players = this.levelFacts.getPlayers(level) + "";
			// Seconds are encoded to steps because RaceState.formatTime takes the encoded integer.
			String time = RaceState.formatTime(encodeTime(this.levelFacts.getTime(level)));
			String rank24h = this.levelFacts.getRank24h(level) + "";
			String players24h = this.levelFacts.getPlayers24h(level) + "";

			String rankHtml = "";
			String playersHtml = "";
			String timeHtml = "";
			String rank24hHtml = "";
			String playersHtml24h = "";
			if (this.levelFacts.getRank(level) <= 0)
				rankHtml = n_a;
			else
				rankHtml = rank;
			if (this.levelFacts.getPlayers(level) <= 0)
				playersHtml = n_a;
			else
				playersHtml = players;
			if (!this.levelFacts.isTimeValid(level))
				timeHtml = n_a;
			else
				timeHtml = time;
			if (this.levelFacts.getRank24h(level) <= 0)
				rank24hHtml = n_a;
			else
				rank24hHtml = rank24h;
			if (this.levelFacts.getPlayers24h(level) <= 0)
				playersHtml24h = n_a;
			else
				playersHtml24h = players24h;

			htmlRank += "Your Rank" + "<br><font color=\"#999999\">All Time: </font><font color=\"#9BDB00\">"
					+ rankHtml + ".</font>" + "<font color=\"#999999\"> ("
					+ playersHtml + ")"
					+ "<br>24h: </font><font color=\"#9BDB00\">" + rank24hHtml
					+ ".</font><font color=\"#999999\"> (" + playersHtml24h
					+ ")" + "<br>Time: </font><font color=\"#9BDB00\">"
					+ timeHtml + "</font>" + "<font color=\"#999999\"> min"
					+ "</font>";
		}
		return htmlRank;

	}

	public final void requestTerms() {
		askTermsOfService(0, -1);
	}

	public final void downloadAllLevelFacts() {
		if (state == STATE_IDLE) {
			this.state = STATE_DOWNLOADING_ALL_SCORES;
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("Start Downloading all Level Facts...");
			RankDownloadAll.getInstance().startDownload(levelCount,
					this.levelFacts, this);
		}
	}

	/**
	 * Starts from idle, or from a full download in progress. A download still running is asked to
	 * stop, and syncPending lets resumeSync restart the sync afterwards; otherwise the sync starts
	 * at once. SyncCoordinator uploads every level, then downloads them all, reporting to
	 * onComplete and onResult in turn.
	 */
	public final void synchronize() {
		boolean fStartedNormal = (this.state == STATE_IDLE);
		boolean fStartedEmergency = (this.state == STATE_DOWNLOADING_ALL_SCORES);

		if (fStartedNormal || fStartedEmergency) {
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("Start Synchronizing...");

			if (RankDownloadAll.getInstance().isRunning()) {
				this.syncPending = true;
				RankDownloadAll.getInstance().requestStop();
			} else {
				this.state = STATE_SYNCHRONIZING;
				SyncCoordinator.getInstance().start(this.levelCount, this.levelFacts, this, this);
			}
		}
	}

	@Override
	public final void onComplete(int result) {
		// As in onResult, a deferred upload takes over: this result is dropped and flushDeferred
		// runs instead.
		if (this.deferred) {
			flushDeferred();
		} else {
			boolean failure = (result != ResultCallback.SUCCESS);
			int oldstate = state;
			this.state = STATE_IDLE;

			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("FINISHED uploadScoreObserverCallback RESULT: "
						+ result);
			if (!failure) {
				// The upload half of a sync succeeded. State goes back to SYNCHRONIZING because
				// SyncCoordinator starts the download next, and onResult must recognise its
				// result.
				if (oldstate == STATE_SYNCHRONIZING) {
					this.state = STATE_SYNCHRONIZING;
					this.handler
							.sendEmptyMessage(13012);
					return;

				} else {

					this.handler
							.sendEmptyMessage(13002);
					// A successful single-level submission is followed by a download of that
					// level's ranks; the range check keeps the table index valid.
					if ((oldstate == STATE_SUBMITTING_LEVEL_SCORE)
							&& (pendingLevel >= 0)
							&& (pendingLevel < levelCount)) {
						this.downloadLevelFacts(pendingLevel);
						return;
					}
					if (oldstate == STATE_SUBMITTING_ALL_SCORES) {
						this.downloadAllLevelFacts();
						return;
					}
				}
			} else {
				if (oldstate == STATE_SYNCHRONIZING) {
					this.handler
							.sendEmptyMessage(13010);
					state = STATE_IDLE;
					return;
				} else {
					this.handler
							.sendEmptyMessage(13003);
				}
			}
			resumeSync();
		}
	}

	/**
	 * When a full download is running, it is asked to stop and message 44 waits until the next
	 * callback reaches flushDeferred; otherwise 44 is posted at once.
	 */
	public final void startUpload() {
		if (RankDownloadAll.getInstance().isRunning()) {
			RankDownloadAll.getInstance().requestStop();
			this.deferred = true;
		} else {
			this.handler.sendEmptyMessage(44);
		}
	}

}
