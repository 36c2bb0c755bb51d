/*
 * Dialog button listener that finishes the Activity passed in as its context; any other Context
 * makes the cast throw.
 */
package com.bravalix.paperrace;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
		private final Context context;

		FinishClickListener (Context context) {
			this.context = context;
		}
		
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			((Activity) context).finish();
		}
    }
