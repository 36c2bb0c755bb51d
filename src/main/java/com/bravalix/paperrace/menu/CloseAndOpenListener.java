/*
 * Click handler that dismisses the ad panel first and then shows a random tip, using the Context
 * given at construction.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;
import android.view.View;

import com.bravalix.paperrace.dialog.AlertBox;

final class CloseAndOpenListener implements View.OnClickListener {

		private final AlertBox adPanel;
		private final Context hacking;

		CloseAndOpenListener(AlertBox adPanel, Context hacking)
	{
		this.adPanel = adPanel;
		this.hacking = hacking;
	}
	
		public final  void onClick(View v) 
					{ adPanel.dismiss();
						Dialogs.showRandomTip( hacking );
					  };

	};
