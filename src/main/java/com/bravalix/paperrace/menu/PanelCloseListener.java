/*
 * Click handler that closes the AlertBox given at construction and does nothing else.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

import com.bravalix.paperrace.dialog.AlertBox;

final class PanelCloseListener implements View.OnClickListener {

		private final AlertBox adPanel;

		PanelCloseListener(AlertBox adPanel)
	{
		this.adPanel = adPanel;
	}
	
		public final  void onClick(View v) 
					{ adPanel.dismiss();
					  };

	};
