/*
 * Completion callback shared by the score classes, carrying SUCCESS (1) or FAILURE (2).
 */
package com.bravalix.paperrace.scores;

public abstract interface ResultCallback {
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;

	public abstract void onComplete(int result);
}
