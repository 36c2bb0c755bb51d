/*
 * Holds one packed string's cell size in pixels, its rounded ascent as offsetY, and its atlas crop
 * rectangle as x, y, width and height for FontAtlas drawing.
 */
package com.bravalix.paperrace.text;

final class Glyph {
    public int[] texCoords;
    public float width;
    public float height;
    public float offsetY;
    
    public Glyph(final float width, final float height, final float offsetY, final int n, final int n2, final int n3, final int n4) {
        this.width = width;
        this.height = height;
        this.offsetY = offsetY;
        this.texCoords = new int[4];
        this.texCoords[0] = n;
        this.texCoords[1] = n2;
        this.texCoords[2] = n3;
        this.texCoords[3] = n4;
    }
}
