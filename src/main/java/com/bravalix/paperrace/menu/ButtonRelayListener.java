/*
 * Click handler that clicks another button, running its listener first, and then dismisses the
 * given AlertBox.
 */
package com.bravalix.paperrace.menu;

import android.view.View;
import android.widget.Button;

import com.bravalix.paperrace.dialog.AlertBox;

final class ButtonRelayListener implements View.OnClickListener {
	private final Button clickee;
	private final AlertBox alert;
	ButtonRelayListener( Button clickee, final AlertBox alert) {
		this.clickee = clickee;
		this.alert = alert;
	}
	
	public final void onClick(final View v) {
		// The alert is still showing while clickee's listener runs.
		clickee.performClick();
		alert.dismiss();
	}
}
