/*
 * Click handler that posts the same empty message 43 as SendMessage43Listener and then dismisses
 * the ads panel. The message is handled later on the handler's thread.
 */
package com.bravalix.paperrace.menu;

import android.os.Handler;
import android.view.View;

import com.bravalix.paperrace.dialog.AlertBox;

final class SendMessageCloseListener implements View.OnClickListener {
	private final Handler handler;
	private final AlertBox adsPanel;
	SendMessageCloseListener( Handler handler, final AlertBox adsPanel )
	{
		this.handler = handler;
		this.adsPanel = adsPanel;
	}
		public final void onClick(final View v) {
			handler.sendEmptyMessage(43);
			adsPanel.dismiss();
		}
}
