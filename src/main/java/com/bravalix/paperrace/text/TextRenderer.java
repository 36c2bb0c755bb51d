/*
 * Draws the HUD: control buttons built from ShadowSprites, and a centred timer made of three
 * two-digit glyphs from a FontAtlas. initialize must run first. It builds the sprites, packs the
 * strings "00 " through "99 " into a fresh atlas and fills the static width fields shared by every
 * instance. drawHud draws the buttons in one beginDraw/restoreGlState bracket, skipped when
 * RaceState.viewMode equals viewPerspValue, and draws the timer in a second bracket that binds the
 * atlas.
 */
package com.bravalix.paperrace.text;

import android.graphics.Paint;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.menu.RaceState;
import com.bravalix.paperrace.render.ShadowSprite;
import com.bravalix.paperrace.render.LevelStatus;

import javax.microedition.khronos.opengles.GL10;

public final class TextRenderer {
    static float lineHeight;
    static float timeWidth;
    static float dateWidth;
    static float digitsWidth;
    Vector3 idleSprite;
    ShadowSprite jumpButton;
    Vector3 jumpButtonSprite;

    ShadowSprite breakButton;
    Vector3 arrowSprite;
    ShadowSprite leftButton;
    ShadowSprite rightButton;
    /**
     * Indexed by numbers 0 to 99: the glyph index of each two-digit string and that string's width
     * rounded up.
     */
    private int[] glyphWidths;
    private int[] glyphIds;
    private String label;
    private FontAtlas fontAtlas;
    
    public TextRenderer() {
    	idleSprite = new Vector3();
        this.glyphWidths = new int[100];
        this.glyphIds = new int[100];
        this.label = "";
        this.fontAtlas = null;
    }
    
    /**
     * Returns the x where the next glyph starts; values of 100 or more wrap, so 125 draws "25 ".
     */
    private float drawDigit(final GL10 gl10, final float n, final int n2) {
        final int n3 = n2 % 100;
        this.fontAtlas.drawGlyph(gl10, n, this.glyphIds[n3]);
        return this.glyphWidths[n3] + n;
    }
    
    /**
     * initialize must run again before drawHud can be used.
     */
    public final void dispose(final GL10 gl10) {
        this.fontAtlas.deleteTexture(gl10);
        this.fontAtlas = null;
    }
    
    /**
     * n and n2 are the view width and height and n3 the elapsed step count shown by the timer. n4
     * is the angle that picks which arrow button is drawn smaller, and b says whether the
     * breakButton sprites are drawn smaller.
     */
    public final void drawHud(final GL10 gl10, final float n, final float n2, final int n3, final float n4, final boolean b) {
    	if (RaceState.viewMode !=RaceState.viewPerspValue) {
        this.fontAtlas.beginDraw(gl10, n, n2, false);
        gl10.glDisable(2929);
        gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl10.glEnableClientState(32888);
        gl10.glEnable(3553);
        gl10.glEnableClientState(32884);
        gl10.glDisableClientState(32886);
        // The jump button size scales with width: 100 at a width of 480 and 200 at 960. It is
        // placed so it touches the bottom-right corner.
        final float n5 = 100.0f * (n / 480.0f);
        if (!GameSettings.tiltEnabled) {
        gl10.glPushMatrix();
        gl10.glTranslatef(n - n5 / 2.0f, n5/2.0f, 0.0f);
        gl10.glScalef(n5, n5, 1.0f);
        gl10.glRotatef(90.0f, 1.0f, 0.0f , 0.0f);
        this.jumpButton.drawAt(jumpButtonSprite);
        gl10.glPopMatrix();
        }
        // Steering buttons use GameSettings.buttonSize at 90%, and the pressed one shrinks further
        // to 80% of that.
        final float n5b = GameSettings.buttonSize * 0.9f;
        
        float wheelAngle = n4;
        // With upsideDown the sign flips, so the opposite arrow button shrinks.
        if (GameSettings.upsideDown) {
            wheelAngle *= -1.0f;
        }
        
        // Normal steering lays out four buttons along the bottom edge: the left arrow and then a
        // breakButton from the left corner, and the right arrow and then a breakButton from the
        // right corner.
        if (GameSettings.steeringMode == RaceState.controlNormalValue) {
	        gl10.glPushMatrix();
	        gl10.glTranslatef(n5b/2f, n5b/2f, 0.0f);
	        if (wheelAngle > 0f){
	            gl10.glScalef(n5b*0.8f, n5b*0.8f, 1.0f);
	        }else{
	        	gl10.glScalef(n5b, n5b, 1.0f);
	        }
	        gl10.glRotatef(90.0f, 1.0f, 0.0f , 0.0f);
	        this.leftButton.drawAt(jumpButtonSprite);
	        gl10.glPopMatrix();
	        
	        gl10.glPushMatrix();
	        gl10.glTranslatef(GlRenderer.viewWidth - n5b/2f, n5b/2f, 0.0f);
	        if (wheelAngle < 0f){ 
	            gl10.glScalef(n5b*0.8f, n5b*0.8f, 1.0f);
	        }else{
	        	gl10.glScalef(n5b, n5b, 1.0f);
	        }
	        gl10.glRotatef(90.0f, 1.0f, 0.0f , 0.0f);
	        this.rightButton.drawAt(arrowSprite);
	        gl10.glPopMatrix();
	        
	        gl10.glPushMatrix();
	        gl10.glTranslatef(n5b/2f+n5b, n5b/2f, 0.0f);
	        if (b ) {
	            gl10.glScalef(n5b*0.8f, n5b*0.8f, 1.0f);
	        }else{
	        	gl10.glScalef(n5b, n5b, 1.0f);
	        }
	        gl10.glRotatef(90.0f, 1.0f, 0.0f , 0.0f);
	        this.breakButton.drawAt(arrowSprite);
	        gl10.glPopMatrix();
	        
	        gl10.glPushMatrix();
	        gl10.glTranslatef(GlRenderer.viewWidth - n5b/2f-n5b, n5b/2f, 0.0f);
	        if (b ) {
	            gl10.glScalef(n5b*0.8f, n5b*0.8f, 1.0f);
	        }else{
	        	gl10.glScalef(n5b, n5b, 1.0f);
	        }
	        gl10.glRotatef(90.0f, 1.0f, 0.0f , 0.0f);
	        this.breakButton.drawAt(arrowSprite);
	        gl10.glPopMatrix();
        }
        else{
        	// Any other steering mode draws a single breakButton in the bottom-left corner.
        	gl10.glPushMatrix();
	        gl10.glTranslatef(n5b/2f, n5b/2f, 0.0f);
	        if (b) {
	            gl10.glScalef(n5b*0.8f, n5b*0.8f, 1.0f);
	        }else{
	        	gl10.glScalef(n5b, n5b, 1.0f);
	        }
	        gl10.glRotatef(90.0f, 1.0f, 0.0f , 0.0f);
	        this.breakButton.drawAt(arrowSprite);
	        gl10.glPopMatrix();
        }
        // Undo the depth, texture and client-array changes made above before restoreGlState pops
        // the matrices.
        gl10.glEnable(2929);
        gl10.glDisableClientState(32888);
        gl10.glDisable(3553);
        gl10.glDisableClientState(32884);
        FontAtlas.restoreGlState(gl10);
    	}
        // The second bracket runs in every view mode and binds the atlas so drawGlyph samples it.
        this.fontAtlas.beginDraw(gl10, n, n2, true);
        gl10.glEnable(3553);
        // Starts the timer so that three cells as wide as "00 " are centred horizontally.
        final float n7 = n / 2.0f - digitsWidth / 2.0f;
        // Split the step count into minutes, seconds and hundredths
        final int stepCount = GameSettings.framesPerSecond;
        // Example at 30 steps per second with n3 = 4000: a minute is 1800 steps, so minutes is 2
        // and seconds is (4000 - 3600) / 30 = 13. That leaves 10 steps, and hundredths is 100 / 30
        // * 10 = 33, drawn as "02 13 33 ". A framesPerSecond of 0 throws at the integer division.
        final int minuteSteps = stepCount * 60;
        final int minutes = n3 / minuteSteps;
        final int seconds = (n3 - minutes * minuteSteps) / stepCount;
        final int hundredths = (int)(100.0f / stepCount * ((n3 - minuteSteps * minutes - seconds * stepCount) % stepCount));
        // Each drawDigit returns the next x, so the nesting draws minutes, seconds and hundredths
        // left to right.
        this.drawDigit(gl10, this.drawDigit(gl10, this.drawDigit(gl10, n7, minutes), seconds), hundredths);
        FontAtlas.restoreGlState(gl10);
       
    }
    
    /**
     * Needs a current GL context. A second call replaces the sprites and atlas, so the old atlas
     * should be disposed first, as HudText does.
     */
    public final void initialize(final GL10 gl10, final Paint paint) {
        jumpButton = new ShadowSprite(new Vector3(0.5f, 0f, .5f));
        jumpButton.setAlpha(0.8f);
        jumpButton.updateQuad(LevelStatus.BUTTON_JUMP);
        jumpButtonSprite = new Vector3(0f, 0f, 0f);
        breakButton = new ShadowSprite(new Vector3(0.5f, 0f, 0.5f));
        breakButton.setAlpha(0.5f);
        breakButton.updateQuad(LevelStatus.FINAL_BUTTON_BREAK);
        arrowSprite = new Vector3(0f, 0f, 0f);
        leftButton = new ShadowSprite(new Vector3(0.5f, 0f, 0.5f));
        leftButton.setAlpha(0.5f);
        leftButton.updateQuad(LevelStatus.FINAL_BUTTON_LEFT);
        rightButton = new ShadowSprite(new Vector3(0.5f, 0f, 0.5f));
        rightButton.setAlpha(0.5f);
        rightButton.updateQuad(LevelStatus.FINAL_BUTTON_RIGHT);
        
        paint.getFontSpacing();
        paint.measureText("0.1.2.3.4.5.6.7.8.9./.:mph");
        // FontAtlas's state checks fix this order: createTexture, create, every addGlyph, then
        // uploadBitmap.
        this.fontAtlas = new FontAtlas();
        this.fontAtlas.createTexture(gl10);
        this.fontAtlas.create();
        for (int i = 0; i < 100; ++i) {
            // Example: 7 becomes "07 " and 42 becomes "42 ", each with a trailing space inside its
            // cell.
            String string = String.valueOf(i) + " ";
            if (i < 10) {
                string = "0" + string;
            }
            this.glyphIds[i] = this.fontAtlas.addGlyph(string, paint);
            final FontAtlas fontAtlas = this.fontAtlas;
            // Looking up by i works because create emptied the atlas, so glyphIds[i] equals i.
            this.glyphWidths[i] = (int)Math.ceil(fontAtlas.getGlyphWidth(i));
        }
        this.fontAtlas.uploadBitmap(gl10);
        // These fields are static, so the latest initialize of any instance sets them; dateWidth,
        // for example, is two "00 " cells plus the "20 " cell.
        TextRenderer.lineHeight = this.fontAtlas.getLineHeight();
        TextRenderer.digitsWidth = (float)(3 * this.glyphWidths[0]);
        TextRenderer.dateWidth = (float)(2 * this.glyphWidths[0] + 1 * this.glyphWidths[20]);
        TextRenderer.timeWidth = (float)(3 * this.glyphWidths[0] + this.glyphWidths[23] + this.glyphWidths[24] + this.glyphWidths[25]);
    }
}
