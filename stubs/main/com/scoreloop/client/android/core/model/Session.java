// Stand-in for the score service SDK's Session: holds the device's player, the same on every run.
package com.scoreloop.client.android.core.model;

public class Session {
	private static final Session current = new Session();
	private final User user = new User("Player");

	public static Session getCurrentSession() {
		return current;
	}

	public User getUser() {
		return user;
	}
}
