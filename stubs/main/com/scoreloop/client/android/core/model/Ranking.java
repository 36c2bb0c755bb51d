// Stand-in for the score service SDK's Ranking: how many players a list holds.
package com.scoreloop.client.android.core.model;

public class Ranking {
	private final Integer total;

	public Ranking(int total) {
		this.total = total;
	}

	public Integer getTotal() {
		return total;
	}
}
