// Stand-in for the score service SDK's RequestControllerObserver: told once how a request ended.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	void requestControllerDidFail(RequestController controller, Exception error);

	void requestControllerDidReceiveResponse(RequestController controller);
}
