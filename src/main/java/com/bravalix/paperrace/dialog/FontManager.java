/*
 * Holds the two typefaces shared by the dialogs in one lazily created instance. loadFonts reads
 * both fonts from the app's assets. It must run before getBodyFont or getHeaderFont, because both
 * return null until then. Both style getters return BOLD_ITALIC.
 */
package com.bravalix.paperrace.dialog;

import android.content.Context;
import android.graphics.Typeface;

public final class FontManager
{
	private static FontManager instance = null;
	
	private Typeface bodyFont;
	private Typeface headerFont;
	
	private FontManager()
	{
	}
	
	public static FontManager getInstance()
	{
		if(instance == null)
		{
			instance = new FontManager();
		}
		
		return instance;
	}
	
    public static int getHeaderFontStyle()
    {
        return Typeface.BOLD_ITALIC;
    }
    
    public static int getBodyFontStyle()
    {
        return Typeface.BOLD_ITALIC;
    }

    public final Typeface getBodyFont()
    {
        return bodyFont;
    }
    
    public final void loadFonts(Context cntx)
    {
              // Each call reads both files from assets again and replaces the typefaces loaded
              // before.
              bodyFont = Typeface.createFromAsset(cntx.getAssets(), "2dumb.ttf");
            headerFont = Typeface.createFromAsset(cntx.getAssets(), "3dumb.ttf");
    }

    public final Typeface getHeaderFont()
    {
        return headerFont;
    }

}
