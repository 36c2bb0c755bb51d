/*
 * Dialog button handler that advances RaceState.currentIndex by one and then clicks the given
 * button.
 */
package com.bravalix.paperrace.menu;

import android.content.DialogInterface;
import android.widget.Button;

final class DialogRelayListener implements DialogInterface.OnClickListener {
	private final Button clickee;
	DialogRelayListener( Button clickee ) {this.clickee = clickee;}
	
	public final void onClick(final DialogInterface dialog, final int id) {
		// The increment comes first, so the button's listener sees the new index.
		RaceState.currentIndex += 1;	
		clickee.performClick(); 
		};
	}
