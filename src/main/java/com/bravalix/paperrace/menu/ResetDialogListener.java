/*
 * Dialog button handler that opens the lesson info with the static Dialogs.context and then
 * cancels this dialog.
 */
package com.bravalix.paperrace.menu;

import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int id) {
		Dialogs.showLessonInfo( Dialogs.context );
		dialog.cancel();
	}
	};
