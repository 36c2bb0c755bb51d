/*
 * Mutable RGBA value with public fields. ColorPalette.getColor hands out its table entries
 * themselves, and ColorPalette.load overwrites those in place, so copyFrom is how a caller keeps a
 * fixed snapshot.
 */
package com.bravalix.paperrace.render;

/** RGBA color quad. */
public final class Vec4 {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public Vec4(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    public final void set(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    /** Copies the other Vec4's components into this one. */
    public final void copyFrom(Vec4 o) {
        this.red = o.red;
        this.green = o.green;
        this.blue = o.blue;
        this.alpha = o.alpha;
    }
}
