/*
 * Shows one image full screen with up to three buttons styled by AlertBox.styleButton, which
 * leaves each button GONE until setLeftButton or setRightButton fills it. setImage shows the
 * picture and makes a tap on it close the dialog through this class's onClick.
 */
package com.bravalix.paperrace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bravalix.paperrace.R;

public final class SingleImageDialog implements View.OnClickListener
{
	Dialog dialog;
	
	int[] imageViewIds = new int[]
	{
		R.id.imageViewSingleImage1
	};
	
	/**
	 * Slots 0, 1 and 2 hold the left, middle and right buttons; setLeftButton fills slot 0 and
	 * setRightButton fills slot 2.
	 */
	Button[] buttons = new Button[3];
	
    private int leftIndex = 0;
    private int middleIndex = 1;
    
	public SingleImageDialog(Context context)
	{
		dialog = new Dialog(context, R.style.Style_SingleImage);
		dialog.setContentView(R.layout.my_alertbox_single_image_fullscreen);
		dialog.setCancelable(true);
		
		buttons[0] = (Button) dialog.findViewById(R.id.buttonSingleImageLeft);
		AlertBox.styleButton(buttons[0]);
		
		buttons[1] = (Button) dialog.findViewById(R.id.buttonSingleImageMiddle2);
		AlertBox.styleButton(buttons[1]);
		
		buttons[2] = (Button) dialog.findViewById(R.id.buttonSingleImageRight);
		AlertBox.styleButton(buttons[2]);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void setButton(int i, String string, android.view.View.OnClickListener listener)
	{
		buttons[i].setText(string);
        buttons[i].setOnClickListener(listener);
        buttons[i].setVisibility(View.VISIBLE);
	}
	
    public final void hideMiddleButton()
    {
        // INVISIBLE keeps the middle slot's space in the layout, unlike the GONE that styleButton
        // set.
        buttons[middleIndex].setVisibility(View.INVISIBLE);
    }
	
	public final void setImage(int resourceId)
	{
		ImageView imageView = (ImageView)dialog.findViewById(imageViewIds[0]);
		if(imageView != null)
		{
			imageView.setImageResource(resourceId);
			imageView.setVisibility(View.VISIBLE);
			// Registering this here replaces any listener set earlier through
			// setImageClickListener, so call that method after setImage to keep a custom handler.
			imageView.setOnClickListener(this);
		}
	}
	
	public final void setImageClickListener(View.OnClickListener listener)
	{
		ImageView imageView = (ImageView)dialog.findViewById(imageViewIds[0]);
		imageView.setOnClickListener(listener);
	}
	
    public final void setRightButton(String string, View.OnClickListener listener)
    {
        setButton(2, string, listener);
    }
    
	public final void disableCancel()
	{
		dialog.setCancelable(false);
	}
	
    public final void setLeftButton(String string, View.OnClickListener listener)
    {
        setButton(leftIndex, string, listener);
    }
    
	public final void dismiss()
	{
		// cancel also runs a cancel listener if one is set on the dialog.
		dialog.cancel();
	}
	
	public final void show()
	{
		dialog.show();
	}

	/**
	 * Receives the image taps set up in setImage, so any tap on the image closes the dialog.
	 */
	@Override
	public final void onClick(View v)
	{
		dialog.cancel();
	}
}
