/*
 * Click handler that starts the rating flow with the static Dialogs.context, closes the panel and
 * then begins the high score upload, in that order.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

import com.bravalix.paperrace.dialog.AlertBox;
import com.bravalix.paperrace.scores.HighScoreManager;

final class ClosePanelListener implements View.OnClickListener {

		private final AlertBox adPanel;

		ClosePanelListener(AlertBox adPanel)
	{
		this.adPanel = adPanel;
	}
	
		public final  void onClick(View v) 
					{
			Dialogs.rateApp(Dialogs.context);
			adPanel.dismiss();
            HighScoreManager.getInstance().startUpload();
					  };

	};
