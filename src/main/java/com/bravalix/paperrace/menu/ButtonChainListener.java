/*
 * Click handler that forwards the click to another button, running that button's listener, and
 * then dismisses the given AlertBox.
 */
package com.bravalix.paperrace.menu;

import android.view.View;
import android.widget.Button;

import com.bravalix.paperrace.dialog.AlertBox;

final class ButtonChainListener implements View.OnClickListener {
	private final Button clickee;
	private final AlertBox alert;
	ButtonChainListener( Button clickee, final AlertBox alert) {
		this.clickee = clickee;
		this.alert = alert;
	}
	
	public final void onClick(final View v) {
		// performClick runs clickee's listener synchronously, so that action finishes before the
		// alert is dismissed.
		clickee.performClick();
		alert.dismiss();
	}
}
