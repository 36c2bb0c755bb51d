/*
 * Answer to the terms dialog shown by init: acceptance starts a download of all level facts, which
 * does nothing unless the manager is idle; null or false is ignored.
 */
package com.bravalix.paperrace.scores;

import com.scoreloop.client.android.core.model.Continuation;

final class TermsAcceptSyncCallback implements Continuation {
	final HighScoreManager manager;

	TermsAcceptSyncCallback(HighScoreManager highScoreManager) {
		manager = highScoreManager;
	}

	@Override
	public final void withValue(Object value, Exception e) {
		Boolean boolValue = (Boolean) value;

		if ((boolValue != null)
				&& (boolValue.booleanValue())) {
			manager.downloadAllLevelFacts();
			return;
		}
	}
}
