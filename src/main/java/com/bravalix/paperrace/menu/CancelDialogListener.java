/*
 * Dialog button handler that only cancels the dialog it was pressed in.
 */
package com.bravalix.paperrace.menu;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();
	}
};
