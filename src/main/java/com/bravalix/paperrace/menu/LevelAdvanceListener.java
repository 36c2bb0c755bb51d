/*
 * Click handler for one help page. It closes the current help dialog and either opens the next
 * page or, after the last page, clicks the given button and shows the track image.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bravalix.paperrace.dialog.SingleImageDialog;

final class LevelAdvanceListener implements View.OnClickListener {
	private final SingleImageDialog levelDialog;
	private final int index;
	private final Button clickee;
	private final Context ctx;

	LevelAdvanceListener(SingleImageDialog levelDialog, int index, Button clickee, final Context ctx) {
		this.levelDialog = levelDialog;
		this.index = index;
		this.clickee = clickee;
		this.ctx = ctx;
	}

	public final void onClick(View v) {
		levelDialog.dismiss();
		// With helpImages of length 3, index 2 is the last page. Indices 0 and 1 open pages 1 and
		// 2, passing the same button along.
		if (index == Dialogs.helpImages.length - 1) {
			clickee.performClick();
			Dialogs.showTrackImage(ctx);
		} else {
			Dialogs.showHelp(ctx, index + 1, clickee);
		}
	}
};
