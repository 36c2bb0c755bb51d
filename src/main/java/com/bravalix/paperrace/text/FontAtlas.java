/*
 * Packs strings rendered through an Android Paint into one 512x512 bitmap row by row, uploads it
 * as a single GL texture, then draws any packed string as a screen rectangle with glDrawTexiOES.
 * The state field fixes the call order: createTexture (state 1), create (1 to 2), any number of
 * addGlyph while in 2, then uploadBitmap (2 to 1); deleteTexture drops back to 0. Drawing is
 * bracketed by beginDraw and restoreGlState, which push and pop the same two matrices.
 */
package com.bravalix.paperrace.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class FontAtlas {
    private int textureId;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Packing cursor: the top-left of the next free cell, plus the height of the tallest cell in
     * the current row, which is added to cursorY when a row wraps.
     */
    private int cursorX;
    private int cursorY;
    private int rowHeight;
    private ArrayList glyphs;
    private boolean useArgb4444;
    private int atlasWidth;
    private int atlasHeight;
    private float invAtlasWidth;
    private float invAtlasHeight;
    /**
     * 0 means no texture, 1 means the texture exists but no bitmap is open, and 2 means a bitmap
     * is allocated and accepting glyphs.
     */
    private int state;
    private Paint paint;

    public FontAtlas() {
        this.glyphs = new ArrayList();
        this.useArgb4444 = true;
        this.atlasWidth = 512;
        this.atlasHeight = 512;
        this.invAtlasWidth = (float)(1.0 / this.atlasWidth);
        this.invAtlasHeight = (float)(1.0 / this.atlasHeight);
        (this.paint = new Paint()).setARGB(0, 0, 0, 0);
        this.paint.setStyle(Paint.Style.FILL);
        this.state = 0;
    }

    /**
     * Throws unless the current state is n, then moves to the given state.
     */
    private void advanceState(final int n, final int state) {
        if (this.state != n) {
            throw new IllegalArgumentException("Can't call this method now.");
        }
        this.state = state;
    }

    /**
     * Undoes beginDraw by disabling blending and popping the two matrices in the same modes
     * beginDraw pushed them, so each beginDraw needs exactly one matching call.
     */
    public static void restoreGlState(final GL10 gl10) {
        gl10.glDisable(3042);
        gl10.glMatrixMode(5889);
        gl10.glPopMatrix();
        gl10.glMatrixMode(5888);
        gl10.glPopMatrix();
    }

    public final float getGlyphWidth(final int n) {
        return ((Glyph)this.glyphs.get(n)).width;
    }

    /**
     * Returns the glyph's position in the list, which starts at 0 because create cleared it; a
     * null s or paint still records a zero-sized glyph and gets an index.
     */
    public final int addGlyph(final String s, final Paint paint) {
        int n = 1;
        int ceil;
        int ceil2;
        int ceil3;
        if (this.state != 2) {
            throw new IllegalArgumentException("Can't call this method now.");
        }
        this.state = 2;
        if (s == null || paint == null) {
            n = 0;
        }
        // The rect stays empty, so every padding term below is zero and the cell is exactly the
        // measured width by ascent plus descent.
        final Rect rect = new Rect();
        if (n != 0) {
            ceil = (int)Math.ceil(-paint.ascent());
            ceil2 = (int)Math.ceil(paint.descent());
            ceil3 = (int)Math.ceil(paint.measureText(s));
        }
        else {
            ceil3 = (ceil = (ceil2 = 0));
        }
        // Example: ascent -18.2 and descent 4.1 round up to 19 and 5, so the cell is 24 pixels
        // high; a width of 30.4 becomes 31, capped at atlasWidth.
        final int n2 = ceil + ceil2;
        final int min = Math.min(this.atlasWidth, ceil3);
        final int n3 = rect.top + rect.bottom;
        final int n4 = rect.left + rect.right;
        final int max = Math.max(0, n2 + n3);
        final int max2 = Math.max(0, min + n4);
        final int n5 = (max - n3 - n2) / 2;
        final int n6 = (max2 - n4 - min) / 2;
        int cursorX = this.cursorX;
        int cursorY = this.cursorY;
        int rowHeight = this.rowHeight;
        final int n7 = (max2 > this.atlasWidth) ? this.atlasWidth : max2;
        // Wrap to the next row when the glyph does not fit horizontally
        if (cursorX + n7 > this.atlasWidth) {
            // Example: with cursorX at 490 and a 31-wide cell, 521 > 512, so the cell starts at x
            // 0 one row lower.
            cursorY += rowHeight;
            rowHeight = 0;
            cursorX = 0;
        }
        // The row grows to its tallest cell; if that row would pass the bottom edge, nothing is
        // drawn or recorded and an exception is thrown.
        final int max3 = Math.max(rowHeight, max);
        if (cursorY + max3 > this.atlasHeight) {
            throw new IllegalArgumentException("Out of texture space.");
        }
        // drawText takes a baseline, so y is the cell top plus the rounded ascent.
        final int n8 = cursorY + ceil;
        final int n9 = cursorX + n6;
        if (n != 0) {
            this.canvas.drawText(s, (float)(rect.left + n9), (float)(n8 + rect.top + n5), paint);
        }
        this.cursorX = cursorX + n7;
        this.cursorY = cursorY;
        this.rowHeight = max3;
        // The crop rectangle starts at the cell's bottom row (cursorY + height) and has a negative
        // height, so drawing samples the cell from that row upward.
        this.glyphs.add(new Glyph(n7, max, ceil, cursorX, cursorY + max, n7, -max));
        cursorY = this.glyphs.size();
        return cursorY - 1;
    }

    /**
     * Runs after createTexture or uploadBitmap. It resets the list and cursor and allocates a
     * fresh bitmap, so glyph indices restart at 0.
     */
    public final void create() {
        this.advanceState(1, 2);
        this.glyphs.clear();
        this.cursorY = 0;
        this.cursorX = 0;
        this.rowHeight = 0;
        final Bitmap.Config config = this.useArgb4444 ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ALPHA_8;
        this.bitmap = Bitmap.createBitmap(this.atlasWidth, this.atlasHeight, config);
        this.canvas = new Canvas(this.bitmap);
        // Every cell keeps this translucent black background around its text.
        this.bitmap.eraseColor(Color.argb(100, 0, 0, 0));
    }

    /**
     * Forces state 1 whatever the earlier state was, then generates and binds the texture and sets
     * its filter and wrap parameters.
     */
    public final void createTexture(final GL10 gl10) {
        this.state = 1;
        final int[] array = new int[1];
        gl10.glGenTextures(1, array, 0);
        this.textureId = array[0];
        gl10.glBindTexture(3553, this.textureId);
        gl10.glTexParameterf(3553, 10241, 9728.0f);
        gl10.glTexParameterf(3553, 10240, 9728.0f);
        gl10.glTexParameterf(3553, 10242, 33071.0f);
        gl10.glTexParameterf(3553, 10243, 33071.0f);
    }

    /**
     * n and n2 set the orthographic extent with the origin at the bottom-left; b decides whether
     * the atlas texture is bound, so callers passing false draw with whatever texture is current.
     */
    public final void beginDraw(final GL10 gl10, final float n, final float n2, final boolean b) {
        if (b) {
            gl10.glBindTexture(3553, this.textureId);
        }
        gl10.glEnable(3042);
        gl10.glBlendFunc(770, 771);
        // Fixed-point 1.0 for every channel, i.e. opaque white.
        gl10.glColor4x(65536, 65536, 65536, 65536);
        gl10.glMatrixMode(5889);
        gl10.glPushMatrix();
        gl10.glLoadIdentity();
        gl10.glOrthof(0.0f, n, 0.0f, n2, 0.0f, 1.0f);
        gl10.glMatrixMode(5888);
        gl10.glPushMatrix();
        gl10.glLoadIdentity();
        gl10.glTranslatef(0.375f, 0.375f, 0.0f);
    }

    /**
     * Draws glyph n2 with its left edge at x = n, truncated to int, and its bottom at y 0; the
     * GL10 must also implement GL11 and GL11Ext, or the casts throw.
     */
    public final void drawGlyph(final GL10 gl10, final float n, final int n2) {
        final Glyph glyph = (Glyph)this.glyphs.get(n2);
        ((GL11)gl10).glTexParameteriv(3553, 35741, glyph.texCoords, 0);
        ((GL11Ext)gl10).glDrawTexiOES((int)n, 0, 0, (int)glyph.width, (int)glyph.height);
    }

    /**
     * Throws if no glyph has been added yet.
     */
    public final float getLineHeight() {
        return ((Glyph)this.glyphs.get(0)).height;
    }

    /**
     * Does nothing without a context or before createTexture; otherwise it frees the texture and
     * returns to state 0, so createTexture must run before create again.
     */
    public final void deleteTexture(final GL10 gl10) {
        if (gl10 != null && this.state > 0) {
            final int[] array = new int[1];
            array[0] = this.textureId;
            gl10.glDeleteTextures(1, array, 0);
            this.state = 0;
        }
    }

    /**
     * The bitmap and canvas are released right after the upload, so no glyph can be added until
     * create allocates a new bitmap, which also clears the existing glyphs.
     */
    public final void uploadBitmap(final GL10 gl10) {
        this.advanceState(2, 1);
        gl10.glBindTexture(3553, this.textureId);
        GLUtils.texImage2D(3553, 0, this.bitmap, 0);
        this.bitmap.recycle();
        this.bitmap = null;
        this.canvas = null;
    }
}
