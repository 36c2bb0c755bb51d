// Stand-in for the score service SDK's User: a player known by its display name.
package com.scoreloop.client.android.core.model;

public class User {
	private final String displayName;

	public User(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
