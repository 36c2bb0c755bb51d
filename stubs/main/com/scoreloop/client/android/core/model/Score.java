// Stand-in for the score service SDK's Score: one result (a time in seconds) of a user in a mode.
package com.scoreloop.client.android.core.model;

public class Score {
	final User user;
	final int mode;
	final double result;
	final long submittedAtMillis;
	private Integer rank;

	public Score(User user, int mode, double result) {
		this(user, mode, result, System.currentTimeMillis(), null);
	}

	Score(User user, int mode, double result, long submittedAtMillis, Integer rank) {
		this.user = user;
		this.mode = mode;
		this.result = result;
		this.submittedAtMillis = submittedAtMillis;
		this.rank = rank;
	}

	public User getUser() {
		return user;
	}

	public Double getResult() {
		return result;
	}

	/** Null unless the score came from a ranked list. */
	public Integer getRank() {
		return rank;
	}
}
