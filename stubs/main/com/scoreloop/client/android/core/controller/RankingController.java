// Stand-in for the score service SDK's RankingController: loads how many players a mode has.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.ScoreStore;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;

public class RankingController extends RequestController {
	private SearchList searchList = SearchList.getGlobalScoreSearchList();
	private Ranking ranking;

	public RankingController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	public void loadRankingForUserInGameMode(User user, Integer mode) {
		if (refused(mode)) {
			return;
		}
		ranking = new Ranking(ScoreStore.ranked(mode, searchList).size());
		answer(null);
	}

	public Ranking getRanking() {
		return ranking;
	}
}
