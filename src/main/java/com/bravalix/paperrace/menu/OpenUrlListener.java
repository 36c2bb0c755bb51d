package com.bravalix.paperrace.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravalix.paperrace.dialog.AlertBox;

final class OpenUrlListener implements View.OnClickListener {
		private final String url;
		private final Context hacking;
		private final AlertBox adPanel;
		OpenUrlListener( String url, Context hacking, AlertBox adPanel )
	{
		this.hacking = hacking;
		this.url = url;
		this.adPanel = adPanel;
	}
	
		public final  void onClick(View v)
		{
    					// Opens the URL in whatever activity handles it. If none does,
    					// the panel stays open.
    					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    					try {
    						hacking.startActivity(myIntent);
    						adPanel.dismiss();
    					} catch (ActivityNotFoundException e) {
    						// no app available to open the link
    					}
						};
	};
