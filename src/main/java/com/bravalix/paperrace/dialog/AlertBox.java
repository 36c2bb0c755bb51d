/*
 * Wraps an Android Dialog built from the my_alert_box layout into a message box with an optional
 * title, message, image and up to three buttons in left, middle and right slots. initViews finds
 * and styles every view and leaves the title, image and buttons hidden. Each setter then fills in
 * one view and makes it visible, so the setters a caller needs must run before show. The
 * title-and-text constructor sets up a box with one button, whose click runs this class's own
 * onClick and closes the dialog. The typefaces come from FontManager.
 */
package com.bravalix.paperrace.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalix.paperrace.R;
import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.menu.ButtonFactory;

public final class AlertBox implements View.OnClickListener
{
	Dialog dialog;
	
	/**
	 * Slot 0 is the left button, 1 the middle and 2 the right, matching ButtonLeft, ButtonMiddle
	 * and ButtonRight as found in initViews.
	 */
	Button[] buttons = new Button[3];
	
	TextView titleView;
	TextView messageView;
	
    /**
     * Slot that setRightButton writes to. The title-and-text constructor changes it to 1, so in
     * that box setRightButton fills the middle button, while setRightButtonAgain always targets
     * slot 2.
     */
    private int rightIndex = 2;
    private int leftIndex = 0;
    
	public AlertBox(Context context)
	{
		initViews(context);
	}
	
	public AlertBox(Context context, String title, String text)
	{
		initViews(context);
		
		// INVISIBLE rather than GONE keeps the left and right slots taking up their space in the
		// layout while only slot 1 is shown.
		hideButton(2);
        hideButton(0);
        
        rightIndex = 1;
        
        // Passing this makes the OK button run onClick, which dismisses the box.
        setButton(1, GameSettings.okButtonText, this);
        
        // Both title and text must be non-null, because equals is called on them.
        if(!title.equals(""))
		{
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
		}
		else
		{
            titleView.setVisibility(View.GONE);
		}
        
        setMessage(text);
	}
	
	private void setButtonClickListener(int i, android.view.View.OnClickListener listener)
	{
		buttons[i].setOnClickListener(listener);
	}
	
	private void setButton(int i, String string, android.view.View.OnClickListener listener)
	{
		buttons[i].setText(string);
        setButtonClickListener(i, listener);
        buttons[i].setVisibility(View.VISIBLE);
	}
	
	private void initViews(Context context)
	{
		// Every other method reads the views found here, so this must run first; both constructors
		// call it.
		dialog = new Dialog(context, R.style.Style_MyAlertBoxText);
		dialog.setContentView(R.layout.my_alert_box);
		dialog.setCancelable(true);
		
		titleView = (TextView) dialog.findViewById(R.id.TextView_Title);
		titleView.setText("title");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		
        titleView.setTypeface(FontManager.getInstance().getHeaderFont(), FontManager.getHeaderFontStyle());
		titleView.setBackgroundResource(R.drawable.mybutton);
		ButtonFactory.applyShadow(titleView);
		titleView.setVisibility(View.GONE);

        ImageView imageView = (ImageView)dialog.findViewById(R.id.ImageView01);
        imageView.setBackgroundResource(R.drawable.mybutton);
        imageView.setVisibility(View.GONE);

        messageView = (TextView)dialog.findViewById(R.id.TextView01);
        messageView.setBackgroundResource(R.drawable.mybutton);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        messageView.setTypeface(FontManager.getInstance().getBodyFont(), FontManager.getBodyFontStyle());
        messageView.setTextColor(Color.WHITE);

        // An empty message hides the message view until setMessage is given non-empty text.
        setMessage("");
        
        buttons[0] = (Button) dialog.findViewById(R.id.ButtonLeft);
        styleButton(buttons[0]);

        buttons[1] = (Button) dialog.findViewById(R.id.ButtonMiddle);
        styleButton(buttons[1]);

        buttons[2] = (Button) dialog.findViewById(R.id.ButtonRight);
        styleButton(buttons[2]);
		
		// A transparent window background means only the styled views from the layout are drawn,
		// not the default dialog window frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Also used by SingleImageDialog. It leaves each button GONE, so a slot only appears once a
	 * setter fills it.
	 */
	public static void styleButton(Button button)
	{
		button.setBackgroundResource(R.drawable.mybutton);
		button.setTextColor(Color.WHITE);
		button.setTypeface(FontManager.getInstance().getHeaderFont(), FontManager.getHeaderFontStyle());
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		ButtonFactory.applyShadow(button);
		button.setVisibility(View.GONE);
	}
	
    private void hideButton(int i)
	{
		buttons[i].setVisibility(View.INVISIBLE);
	}
	
    private void hideMessage()
	{
		messageView.setVisibility(View.GONE);
	}
	
	public final void show()
	{
		dialog.show();
	}
	
	/**
	 * Uses cancel rather than dismiss, so any cancel listener on the dialog also runs before it
	 * closes.
	 */
	public final void dismiss()
	{
		dialog.cancel();
	}
	
    public final void setLeftButton(String string, View.OnClickListener listener)
    {
        setButton(leftIndex, string, listener);
    }
	
    public final void setMiddleButton(String string, View.OnClickListener listener)
    {
        setButton(1, string, listener);
    }
	
	public final void setRightButton(String string, android.view.View.OnClickListener listener)
	{
        setButton(rightIndex, string, listener);
	}
	
    public final void setRightButtonAgain(String string, View.OnClickListener listener)
    {
        setButton(2, string, listener);
    }

	@Override
	public final void onClick(View v)
	{
		dismiss();
	}
	
	/**
	 * Non-empty text shows the view and sets the text, while empty text hides the view. A null
	 * String throws.
	 */
	public final void setMessage(String text)
	{
        if(!text.equals(""))
		{
			showMessage();
			messageView.setText(text);
		}
		else
		{
			hideMessage();
		}
	}
	
    public final void setMessage(Spanned text)
    {
        if(text.length() != 0)
        {
        	showMessage();
        	messageView.setText(text);
        }
        else
        {
        	hideMessage();
        }
    }
	
	
    private void showMessage()
	{
		messageView.setVisibility(View.VISIBLE);
	}
	
    public final void setMessageSpanned(Spanned text)
    {
    	setMessage(text);
    }
    
    public final void setMessageClickListener(View.OnClickListener listener)
    {
    	messageView.setOnClickListener(listener);
    }

    /**
     * Looks the image view up on each call instead of keeping a field. It also makes the view
     * visible, since initViews hid it.
     */
    public final void setImage(int resourceId)
    {
        ImageView imageView = (ImageView)dialog.findViewById(R.id.ImageView01);
        imageView.setImageResource(resourceId);
        imageView.setVisibility(View.VISIBLE);
    }
    
    public final void setImageClickListener(View.OnClickListener listener)
    {
        ImageView imageView = (ImageView)dialog.findViewById(R.id.ImageView01);
        imageView.setOnClickListener(listener);
    }
    
    /**
     * Resource id 0 removes the mybutton background that initViews set.
     */
    public final void clearImageBackground()
    {
        ImageView imageView = (ImageView)dialog.findViewById(R.id.ImageView01);
        imageView.setBackgroundResource(0);
    }
    
	public final void setCancelable(boolean cancelable)
	{
		dialog.setCancelable(cancelable);
	}
}
