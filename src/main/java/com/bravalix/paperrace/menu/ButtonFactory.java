/*
 * Builds one styled Button per instance and exposes it through the public field button. Plain-text
 * buttons get the header font at 22 dip with a drop shadow, while Spanned buttons get the body
 * font at 15 dip without a shadow. The wrap variants then switch the button to WRAP_CONTENT layout
 * params and apply a minimum width.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravalix.paperrace.R;
import com.bravalix.paperrace.dialog.FontManager;

public final class ButtonFactory {
	
	/**
	 * Set by whichever setUp method the constructor calls, so it is ready to read once
	 * construction returns.
	 */
	public Button button;
	public ButtonFactory(Context context, String buttonText) {
		// Every plain-text button built through this constructor gets the same id, 8888.
		this.setUpTextButton(context, buttonText, 8888);
	}
	public ButtonFactory(Context context, String buttonText, int buttonId, boolean wrap, int minWidth) {
		this.setUpTextButton(context, buttonText, buttonId);
		if (wrap) {
			// New params replace whatever the button had. minWidth is passed straight to
			// setMinWidth, which takes pixels.
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setMinWidth(minWidth);
		};
	}
	public ButtonFactory(Context context, Spanned text, int buttonId) {
		this.setUpSpannedButton(context, text, buttonId);
	}

	public ButtonFactory(Context context, Spanned text, int buttonId, boolean wrap, int minWidth) {
		this.setUpSpannedButton(context, text, buttonId);
		if (wrap) {
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setMinWidth(minWidth);
		}
	}
	final private void setUpTextButton(Context ctx, final String menuOptionVal,
			final int idVal) {
		
		this.button = new Button(ctx);
		this.button.setText(menuOptionVal);
		this.button.setTextColor(Color.rgb(200, 200, 200));
		// This bold italic style is overridden by the later setTypeface call, which applies the
		// FontManager font with its own style.
		this.button.setTypeface(null, Typeface.BOLD_ITALIC);
		this.button.setId(idVal);
		this.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
		Typeface myFont = FontManager.getInstance().getHeaderFont();
		ButtonFactory.applyShadow(this.button);
		this.button.setTypeface(myFont, FontManager.getHeaderFontStyle());
		this.button.setBackgroundResource(R.drawable.mybutton);
	}
	final private void setUpSpannedButton(Context ctx, final Spanned menuOptionVal,
			final int idVal) {
		this.button = new Button(ctx);
		this.button.setText(menuOptionVal);
		this.button.setTextColor(Color.rgb(200, 200, 200));
		this.button.setTypeface(null, Typeface.BOLD_ITALIC);
		this.button.setId(idVal);
		// Smaller than the 22 dip used for plain-text buttons, and this path applies no shadow.
		this.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		Typeface myFont = FontManager.getInstance().getBodyFont();
		this.button.setTypeface(myFont, FontManager.getBodyFontStyle());
		this.button.setBackgroundResource(R.drawable.mybutton);
	}
	/**
	 * Shadow with radius 1, offset 3 px right and 3 px down, in light grey. The Button overload
	 * has the same effect and is chosen for Button arguments.
	 */
	public static void applyShadow(TextView menuOption) {
		menuOption.setShadowLayer(1, 3, 3, Color.rgb(180, 180, 180));
	}

	public static void applyShadow(Button menuOption) {
		menuOption.setShadowLayer(1, 3, 3, Color.rgb(180, 180, 180));
	}
	
}
