// Stand-in for the score service SDK's Continuation: an answer handed back later.
package com.scoreloop.client.android.core.model;

public interface Continuation<T> {
	void withValue(T value, Exception error);
}
