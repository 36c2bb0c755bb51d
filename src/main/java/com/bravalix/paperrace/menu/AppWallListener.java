/*
 * Click handler that opens a web page in whichever app handles ACTION_VIEW, pauses one second,
 * then closes the given panel and starts the high score upload. It reads the static
 * Dialogs.context, so that context must be set before any click.
 */
package com.bravalix.paperrace.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravalix.paperrace.dialog.AlertBox;
import com.bravalix.paperrace.scores.HighScoreManager;

final class AppWallListener implements View.OnClickListener {
	private final AlertBox panel;
	AppWallListener(AlertBox panel) {
		this.panel = panel;
	}

	public final void onClick(View v) {
		try {
			// If no activity can open the page, the exception is swallowed and the remaining steps
			// still run.
			Dialogs.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID")));
		} catch (ActivityNotFoundException e) {
			// no app available to open the page
		}
		try {
			// Holds the thread that delivered the click for one second before the panel closes.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		panel.dismiss();
	    HighScoreManager.getInstance().startUpload();
	}
};
