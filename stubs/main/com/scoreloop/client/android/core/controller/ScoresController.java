// Stand-in for the score service SDK's ScoresController: loads the ranked scores of a mode from
// a user's own place on.
package com.scoreloop.client.android.core.controller;

import java.util.List;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreStore;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;

public class ScoresController extends RequestController {
	private SearchList searchList = SearchList.getGlobalScoreSearchList();
	private Integer mode;
	private int rangeLength;
	private List<Score> scores;

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public void setRangeLength(int rangeLength) {
		this.rangeLength = rangeLength;
	}

	/** Fails if the user has no score in the mode and list. */
	public void loadRangeForUser(User user) {
		if (refused(mode)) {
			return;
		}
		List<Score> ranked = ScoreStore.ranked(mode, searchList);
		for (int i = 0; i < ranked.size(); i++) {
			if (ranked.get(i).getUser().getDisplayName().equals(user.getDisplayName())) {
				scores = ranked.subList(i, Math.min(i + rangeLength, ranked.size()));
				answer(null);
				return;
			}
		}
		answer(new Exception("no score of " + user + " in mode " + mode));
	}

	public List<Score> getScores() {
		return scores;
	}
}
