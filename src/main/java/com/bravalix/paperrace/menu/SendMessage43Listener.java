/*
 * Click handler that posts empty message 43 to the handler and then dismisses the ads panel. The
 * message is queued, so its handling runs later on the handler's thread.
 */
package com.bravalix.paperrace.menu;

import android.os.Handler;
import android.view.View;

import com.bravalix.paperrace.dialog.AlertBox;

final class SendMessage43Listener implements View.OnClickListener {
	private final Handler handler;
	private final AlertBox adsPanel;
	SendMessage43Listener( Handler handler, final AlertBox adsPanel )
	{
		this.handler = handler;
		this.adsPanel = adsPanel;
	}
	public final void onClick(final View v) {
		handler.sendEmptyMessage(43);
		adsPanel.dismiss();
	}
}
