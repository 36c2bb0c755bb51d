// Stand-in for the score service SDK's OnScoreSubmitObserver: told how a submit ended
// (status 1 is success, any other status a failure).
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	void onScoreSubmit(int status, Exception error);
}
