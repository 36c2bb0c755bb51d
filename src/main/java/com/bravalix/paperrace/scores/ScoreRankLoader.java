/*
 * Fetches one number about the current Scoreloop user in one game mode: the user's score and rank,
 * or the total number of ranked players, over all time or the last 24 hours. load starts a request
 * with this object as observer. The library's reply arrives in requestControllerDidReceiveResponse
 * or requestControllerDidFail, which store the numbers and then call the RankDownloadCallback
 * given to load. Callers read getFigure and getResult inside or after that callback, and only one
 * request runs at a time.
 */
package com.bravalix.paperrace.scores;

import com.bravalix.paperrace.core.GameSettings;
import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;

public final class ScoreRankLoader implements RequestControllerObserver {
	ScoresController scoresController;
	RankingController rankingController;
	int type;
	RankDownloadCallback callback;

	private static ScoreRankLoader instance = null;
	/**
	 * Rank for types 1 and 3, player total for types 2 and 4; -99 after a failure.
	 */
	private int figure;
	/**
	 * The user's score from a rank lookup; -99 after a failure, and left unchanged by a
	 * player-count lookup.
	 */
	private double result;

	/**
	 * True from load until a response or failure arrives.
	 */
	boolean requestPending = false;

	private ScoreRankLoader() {

	}

	public static ScoreRankLoader getInstance() {
		if (instance == null) {
			instance = new ScoreRankLoader();
		}
		return instance;
	}

	private void reset() {
		this.result = -99;
		this.figure = -99;
	}

	public final int getFigure() {
		return this.figure;
	}

	/**
	 * A call while a request is pending gets FAILURE at once and leaves the pending request and
	 * its callback untouched.
	 */
	public final void load(int mode, int type, RankDownloadCallback callback) {
		if (requestPending) {
			callback.onResult(ResultCallback.FAILURE);
			return;
		}
		this.callback = callback;
		this.type = type;
		this.requestPending = true;
		SearchList searchList = SearchList.getGlobalScoreSearchList();
		// Both are cleared so the response handler can tell by identity which kind of request this
		// one was.
		this.scoresController = null;
		this.rankingController = null;
		if (GameSettings.loggingEnabled)
			GameSettings.logDebug("singleLevelSIngleFacts. Type:" + type);
		// 1 and 3: own rank (all time / 24h), 2 and 4: total players (all time / 24h)
		switch (type) {

		case 1:
			searchList = SearchList.getGlobalScoreSearchList();
			this.scoresController = new ScoresController(this);
			break;
		case 2:
			searchList = SearchList.getGlobalScoreSearchList();
			this.rankingController = new RankingController(this);
			break;

		case 3:
			searchList = SearchList.getTwentyFourHourScoreSearchList();

			this.scoresController = new ScoresController(this);
			break;

		case 4:
			searchList = SearchList.getTwentyFourHourScoreSearchList();
			this.rankingController = new RankingController(this);
			break;
		}
		if (this.scoresController != null) {
			this.scoresController.setSearchList(searchList);
			this.scoresController.setMode(mode);
			// A range of one entry yields a single score, read as get(0) when the response
			// arrives.
			this.scoresController.setRangeLength(1);
			this.scoresController.loadRangeForUser(Session.getCurrentSession()
					.getUser());
			GameSettings.logDebug("CURRENT SESSION User:"
					+ Session.getCurrentSession().getUser());
		} else if (this.rankingController != null) {
			this.rankingController.setSearchList(searchList);
			this.rankingController.loadRankingForUserInGameMode(Session
					.getCurrentSession().getUser(), mode);
		}
	}

	public final double getResult() {
		return this.result;
	}

	@Override
	public final void requestControllerDidFail(RequestController controller,
			Exception e) {

		this.requestPending = false;
		reset();
		if (GameSettings.loggingEnabled)
			GameSettings.logDebug(controller.toString() + ":"
					+ e.getLocalizedMessage());
		callback.onResult(ResultCallback.FAILURE);
	}

	@Override
	public final void requestControllerDidReceiveResponse(
			RequestController controller) {
		// Cleared before the callback runs, so the callback can start the next load without being
		// refused.
		this.requestPending = false;
		if ((this.scoresController != null)
				&& (controller == this.scoresController)) {
			Score score = this.scoresController.getScores().get(0);
			GameSettings.logDebug("User received:"
					+ score.getUser().getDisplayName());
			GameSettings.logDebug("THIS MOBILE User:"
					+ Session.getCurrentSession().getUser().getDisplayName());
	
			// The returned entry counts only if its display name equals the session user's;
			// otherwise the figures go to -99 and FAILURE is reported.
			if (!score.getUser().getDisplayName().equals(Session.getCurrentSession().getUser().getDisplayName())){
				if (GameSettings.loggingEnabled)
					GameSettings.logDebug("User not listed!");
				reset();
				callback.onResult(ResultCallback.FAILURE);
				return;
			}
			this.result = score.getResult();

			this.figure = score.getRank();
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("Score&Rank: Double:" + this.result
						+ "  Rank:" + this.figure);
		}
		if ((this.rankingController != null)
				&& (controller == this.rankingController)) {
			// For ranking requests, figure holds the total number of players, not the user's own
			// rank.
			this.figure = this.rankingController.getRanking().getTotal();
			if (GameSettings.loggingEnabled)
				GameSettings.logDebug("Total Players: " + this.figure);
		}

		callback.onResult(ResultCallback.SUCCESS);

	}

}
