/*
 * Builds a bold-italic TextView whose look is chosen by a style code. Codes 1 to 4 set a text
 * colour on translucent black, with code 1 darker at alpha 200 and the others at alpha 100. Any
 * other code gives red text with a black drop shadow and sets no background.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

public final class StyledLabel {
	
	public TextView view;
	
	public StyledLabel(Context context, String text, int style) {
		view = new TextView(context);
		view.setText(text);
		switch (style) {
		case 1:
			view.setTextColor(Color.rgb(200, 200, 200));
			view.setBackgroundColor(Color.argb(200, 0, 0, 0));
			break;
		case 2:
			view.setTextColor(Color.rgb(200, 200, 200));
			view.setBackgroundColor(Color.argb(100, 0, 0, 0));
			break;
		case 3:
			view.setTextColor(Color.rgb(204, 10, 0));
			view.setBackgroundColor(Color.argb(100, 0, 0, 0));
			break;
		case 4:
			view.setTextColor(Color.rgb(155, 219, 0));
			view.setBackgroundColor(Color.argb(100, 0, 0, 0));
			break;
		default:
			view.setTextColor(Color.rgb(204, 10, 0));
			view.setShadowLayer(1.0F, 1.0F, 1.0F, Color.rgb(0, 0, 0));
			break;
		}
		view.setTypeface(null, Typeface.BOLD_ITALIC);
	}
}
