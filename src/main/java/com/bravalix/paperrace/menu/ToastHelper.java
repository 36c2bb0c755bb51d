/*
 * Shows text through one reused Toast. showFeedback uses the darker style-1 label for a long
 * toast, and showMessage uses the lighter style-2 label for a short one. Each call swaps the view
 * and duration before showing.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
	
	Context context;
	Toast toast;
	StyledLabel longMessage;
	StyledLabel shortMessage;
	
	public ToastHelper(Context context) {
		this.context = context;
		longMessage = new StyledLabel(context, "", 1);
		shortMessage = new StyledLabel(context, "", 2);
		toast = new Toast(context);
	}
	
	public void showFeedback(String text) {
		longMessage.view.setText(text);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(longMessage.view);
		toast.show();
	}
	
	public void showMessage(String text) {
		shortMessage.view.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(shortMessage.view);
		toast.show();
	}
}
