/*
 * Click handler that triggers another button's click and then dismisses a SingleImageDialog. The
 * forwarded action therefore runs while the dialog is still showing.
 */
package com.bravalix.paperrace.menu;

import android.view.View;
import android.widget.Button;

import com.bravalix.paperrace.dialog.SingleImageDialog;

final class ButtonDialogCloseListener implements View.OnClickListener {
	private final Button clickee;
	private final SingleImageDialog dialog;
	ButtonDialogCloseListener( Button clickee, final SingleImageDialog dialog )
	{
		this.clickee = clickee;
		this.dialog = dialog;
	}
	public final void onClick(final View v) {
		clickee.performClick();
		dialog.dismiss();
	}
}
