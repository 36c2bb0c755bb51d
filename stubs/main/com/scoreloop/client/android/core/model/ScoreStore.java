// Stand-in for the score service's server: the scores of all players, kept in memory per mode
// (mode 0 the whole game, 1..9 the tracks). A lower result (a time) is better.
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreStore {
	private static final int MODE_COUNT = 10;

	private static final List<Score> scores = new ArrayList<Score>();

	private ScoreStore() {
	}

	public static boolean isMode(Integer mode) {
		return mode != null && mode >= 0 && mode < MODE_COUNT;
	}

	/** Keeps a score; scores of other players reach the server the same way from their devices. */
	public static synchronized void submit(Score score) {
		scores.add(score);
	}

	/**
	 * Each player's best score of the mode within the list's time window, best first. A rank is 1
	 * plus the number of players with a strictly better best.
	 */
	public static synchronized List<Score> ranked(int mode, SearchList searchList) {
		long now = System.currentTimeMillis();
		Map<String, Score> best = new HashMap<String, Score>();
		for (Score s : scores) {
			if (s.mode == mode && now - s.submittedAtMillis <= searchList.maxAgeMillis) {
				Score old = best.get(s.user.getDisplayName());
				if (old == null || s.result < old.result) {
					best.put(s.user.getDisplayName(), s);
				}
			}
		}
		List<Score> list = new ArrayList<Score>();
		for (Score s : best.values()) {
			int rank = 1;
			for (Score other : best.values()) {
				if (other.result < s.result) {
					rank++;
				}
			}
			list.add(new Score(s.user, s.mode, s.result, s.submittedAtMillis, rank));
		}
		list.sort((a, b) -> a.getRank() - b.getRank());
		return list;
	}
}
