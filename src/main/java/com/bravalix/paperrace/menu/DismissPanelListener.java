/*
 * Click handler whose only effect is to dismiss the AlertBox it was built with.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

import com.bravalix.paperrace.dialog.AlertBox;

final class DismissPanelListener implements View.OnClickListener {
	private final AlertBox panel;
	DismissPanelListener( AlertBox panel )
	{
		this.panel = panel;
	}
	public final void onClick(final View v) {
		panel.dismiss();
	}
}
