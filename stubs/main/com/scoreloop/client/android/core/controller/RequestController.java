// Stand-in for the score service SDK's RequestController: answers its observer later, on the
// main looper, never inside the call.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.ScoreStore;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public abstract class RequestController {
	private final RequestControllerObserver observer;

	RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	/** Requests fail for an unknown mode and while the terms of service are declined. */
	final boolean refused(Integer mode) {
		if (!ScoreStore.isMode(mode) || ScoreloopManagerSingleton.get().userRejectedTermsOfService(null)) {
			answer(new Exception("request refused for mode " + mode));
			return true;
		}
		return false;
	}

	/** A null error is a response. */
	final void answer(final Exception error) {
		ScoreloopManagerSingleton.post(new Runnable() {
			public void run() {
				if (error == null) {
					observer.requestControllerDidReceiveResponse(RequestController.this);
				} else {
					observer.requestControllerDidFail(RequestController.this, error);
				}
			}
		});
	}
}
