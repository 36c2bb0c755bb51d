/*
 * Owns the HUD text Paint and the view size, and forwards drawing to a TextRenderer. rebuild
 * creates that renderer on first use; otherwise it frees the old renderer's texture. In both cases
 * it then builds a fresh atlas with this Paint. draw needs rebuild to have run, since the renderer
 * starts null, and it uses whatever size setSize last stored, which is 0 by default.
 */
package com.bravalix.paperrace.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

public final class HudText {
    private TextRenderer textRenderer;
    private Context context;
    private float[] scratch;
    private Paint paint;
    private int viewHeight;
    private int viewWidth;
    
    public HudText(Context context) {
        this.scratch = new float[8];
        this.context = context;
        (this.paint = new Paint()).setTextSize(19.0f);
        this.paint.setAntiAlias(true);
        this.paint.setARGB(255, 200, 200, 200);
        this.paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        this.paint.setTextSkewX(-0.25f);
        this.paint.setTextScaleX(1.0f);
    }
    
    public final void setSize(final int n, final int n2) {
        this.viewWidth = n;
        this.viewHeight = n2;
    }
    
    public final void rebuild(final GL10 gl10) {
        if (this.textRenderer != null) {
            this.textRenderer.dispose(gl10);
        }
        else {
            this.textRenderer = new TextRenderer();
        }
        this.textRenderer.initialize(gl10, this.paint);
    }
    
    public final void draw(final GL10 gl10, final int n, final float n2, final boolean b) {
        this.textRenderer.drawHud(gl10, this.viewWidth, this.viewHeight, n, n2, b);
    }
}
