package com.bravalix.paperrace.menu;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the full version; it unlocks nothing.
 */
final class FullVersionListener implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int id) {
		try {
			Dialogs.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bravalix.paperrace")));
		} catch (ActivityNotFoundException e) {
			// no store app available
		}
		dialog.cancel();
	}
}
