/*
 * Click handler that closes the AlertBox given at construction; the view passed in is ignored.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

import com.bravalix.paperrace.dialog.AlertBox;

final class DismissDialogListener implements View.OnClickListener {
		private final AlertBox panel;
		DismissDialogListener( AlertBox panel )
	{
		this.panel = panel;
	}
	
		public final  void onClick(View v) 
					{ panel.dismiss();
					  };

	};
