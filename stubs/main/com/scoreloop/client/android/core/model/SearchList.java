// Stand-in for the score service SDK's SearchList: all scores, or those of the last 24 hours.
package com.scoreloop.client.android.core.model;

public class SearchList {
	private static final SearchList global = new SearchList(Long.MAX_VALUE);
	private static final SearchList twentyFourHours = new SearchList(24L * 60 * 60 * 1000);

	final long maxAgeMillis;

	private SearchList(long maxAgeMillis) {
		this.maxAgeMillis = maxAgeMillis;
	}

	public static SearchList getGlobalScoreSearchList() {
		return global;
	}

	public static SearchList getTwentyFourHourScoreSearchList() {
		return twentyFourHours;
	}
}
