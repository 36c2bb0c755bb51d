/*
 * Answer to the terms dialog shown by requestTerms; a non-null answer is read, but no call follows
 * from it for either reply.
 */
package com.bravalix.paperrace.scores;

import com.scoreloop.client.android.core.model.Continuation;

final class TermsReplyHandler implements Continuation {
	final HighScoreManager manager;

	TermsReplyHandler(HighScoreManager scoreloopHighScoreManager) {
		manager = scoreloopHighScoreManager;
	}

	@Override
	public final void withValue(Object value, Exception e) {
		Boolean boolValue = (Boolean) value;

		if (boolValue != null)
			boolValue.booleanValue();

	}
}
