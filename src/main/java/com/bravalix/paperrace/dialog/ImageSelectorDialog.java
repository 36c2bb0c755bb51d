/*
 * Shows a dialog with a styled caption and up to five image slots that the caller fills to offer
 * choices. setup builds the dialog and hides every slot. setOptionImage shows one slot with a
 * picture, and setOptionListener gives it a click handler; both take the same index into
 * imageViewIds. Closing the dialog after a choice is left to the caller's listeners, since this
 * class's own onClick does nothing.
 */
package com.bravalix.paperrace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalix.paperrace.R;
import com.bravalix.paperrace.menu.ButtonFactory;

public final class ImageSelectorDialog implements View.OnClickListener
{
	Dialog dialog;
	
	/**
	 * The order here defines the idx used by setOptionImage and setOptionListener. Valid idx is 0 to
	 * 4.
	 */
	int[] imageViewIds = 
	{
		R.id.imageViewSelect01, 
		R.id.imageViewSelect02,
		R.id.imageViewSelect03,
		R.id.imageViewSelect04,
		R.id.imageViewSelect05
	};
	
	public ImageSelectorDialog(Context context, String headerTitle)
	{
		setup(context, headerTitle);
	}
	
	private void setup(Context context, String headerTitle)
	{
		dialog = new Dialog(context, R.style.Style_ImageSelector);
		dialog.setContentView(R.layout.my_alertbox_graphics_selection);
		dialog.setCancelable(true);

		TextView captionTextView = (TextView) dialog.findViewById(R.id.TextView_grahics_selection_Title);
		captionTextView.setText(headerTitle);
		captionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		captionTextView.setTypeface(FontManager.getInstance().getHeaderFont(), FontManager.getHeaderFontStyle());
		ButtonFactory.applyShadow(captionTextView);
		captionTextView.setBackgroundResource(R.drawable.mybutton);
		
		// All slots start GONE so that slots never filled take no space. setOptionImage shows them one
		// at a time.
		for (int i = 0; i < imageViewIds.length; i++)
		{
			ImageView imageView = (ImageView)dialog.findViewById(imageViewIds[i]);
			imageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides every slot again without clearing images or listeners, so the dialog can be filled
	 * again. A slot reappears only when setOptionImage is called for it.
	 */
	public final void reset()
	{
		for (int i = 0; i < imageViewIds.length; i++)
		{
			dialog.findViewById(imageViewIds[i]).setVisibility(View.GONE);
		}
	}
	
	public final void disableCancel()
	{
		dialog.setCancelable(false);
	}
	
	/**
	 * An idx outside 0 to 4 throws ArrayIndexOutOfBoundsException before the null check is
	 * reached.
	 */
	public final void setOptionImage(int resourceId, int idx)
	{
		ImageView imageView = (ImageView)dialog.findViewById(imageViewIds[idx]);
		if(imageView != null)
		{
			imageView.setImageResource(resourceId);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	public final void setOptionListener(View.OnClickListener listener, int idx)
	{
		ImageView imageView = (ImageView)dialog.findViewById(imageViewIds[idx]);
		imageView.setOnClickListener(listener);
	}
	
	public final void dismiss()
	{
		dialog.cancel();
	}
	
	public final void show()
	{
		dialog.show();
	}

	@Override
	public final void onClick(View v)
	{ 
	}
}
