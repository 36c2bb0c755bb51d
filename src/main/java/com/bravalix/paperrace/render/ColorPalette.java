package com.bravalix.paperrace.render;

import com.bravalix.paperrace.mesh.Parameters;

import java.util.ArrayList;

/**
 * Static color palette indexed by {@link ColorSlot} ordinals. Colors are Vec4
 * (RGBA float quads, 0..1); the table is built lazily on first access and can be
 * overwritten from loaded parameters.
 */
public final class ColorPalette extends Parameters {

    static Vec4[] colors;
    /**
     * Taken from the enum size at class load (22 slots), so the clamp in getColor follows
     * additions to ColorSlot.
     */
    static int colorCount = ColorSlot.values().length;

    /** When true, load fills the first 14 slots; when false, the slots from index 14 on. */
    public static boolean useLowerRange = true;

    /** Lazily builds the table, then returns the color at pos clamped to the valid range. */
    public static Vec4 getColor(int pos) {
        if (colors == null) {
            initColors();
        }
        // Out-of-range indices are clamped instead of throwing: -3 returns slot 0 (WHITE), 99
        // returns slot 21 (ICE).
        if (pos < 0) {
            pos = 0;
        }
        if (pos >= colorCount) {
            pos = colorCount - 1;
        }
        // Returns the shared Vec4 itself, so callers that write to it change the palette entry for
        // everyone.
        return colors[pos];
    }

    public static Vec4 getColor(ColorSlot slot) {
        return getColor(slot.ordinal());
    }

    private static void initColors() {
        if (colors == null) {
            // Every ColorSlot needs an entry below; a slot left out stays null and getColor would
            // return null for it.
            colors = new Vec4[ColorSlot.values().length];
            colors[ColorSlot.BACKGROUND.ordinal()] = new Vec4(0.8f, 0.8f, 0.8f, 1.0f);
            colors[ColorSlot.WHITE.ordinal()] = new Vec4(1.0f, 1.0f, 1.0f, 1.0f);
            colors[ColorSlot.BLACK.ordinal()] = new Vec4(0.0f, 0.0f, 0.0f, 1.0f);
            colors[ColorSlot.ORANGE.ordinal()] = new Vec4(1.0f, 0.7f, 0.0f, 1.0f);
            colors[ColorSlot.RED.ordinal()] = new Vec4(1.0f, 0.0f, 0.0f, 1.0f);
            colors[ColorSlot.BLUE.ordinal()] = new Vec4(0.0f, 0.0f, 1.0f, 1.0f);
            colors[ColorSlot.LIGHT_BLUE.ordinal()] = new Vec4(0.5f, 0.5f, 1.0f, 1.0f);
            colors[ColorSlot.GREEN.ordinal()] = new Vec4(0.0f, 1.0f, 0.0f, 1.0f);
            colors[ColorSlot.YELLOW.ordinal()] = new Vec4(1.0f, 1.0f, 0.0f, 1.0f);

            colors[ColorSlot.MAIN_SHADOW.ordinal()] = new Vec4(0.2f, 0.2f, 0.5f, 1.0f);
            colors[ColorSlot.SHADOW_DARK.ordinal()] = new Vec4(0.2f, 0.2f, 0.5f, 1.0f);
            colors[ColorSlot.SHADOW_LIGHT.ordinal()] = new Vec4(0.4f, 0.4f, 0.7f, 1.0f);

            colors[ColorSlot.USER.ordinal()] = new Vec4(1.0f, 0.0f, 1.0f, 1.0f);
            colors[ColorSlot.AMBIENT.ordinal()] = new Vec4(0.13f, 0.13f, 0.3f, 1.0f);

            colors[ColorSlot.CM_TOP.ordinal()] = new Vec4(1.0f, 1.0f, 1.0f, 1.0f);
            colors[ColorSlot.CM_BOTTOM.ordinal()] = new Vec4(1.0f, 1.0f, 1.0f, 1.0f);

            colors[ColorSlot.STREET.ordinal()] = new Vec4(1, 1, 1, 1);
            colors[ColorSlot.OBJECTS.ordinal()] = new Vec4(1, 1, 1, 1);
            colors[ColorSlot.BALUSTRADE.ordinal()] = new Vec4(0.2f, 0.2f, 0.5f, 1.0f);
            colors[ColorSlot.FOG.ordinal()] = new Vec4(0.2f, 0.2f, 0.5f, 1.0f);
            colors[ColorSlot.DIRTY_POINTS.ordinal()] = new Vec4(0.2f, 0.2f, 0.5f, 1.0f);
            colors[ColorSlot.ICE.ordinal()] = new Vec4(0.7f, 0.7f, 0.7f, 0.5f);
        }
    }

    /**
     * Palette indices follow ColorSlot declaration order, not the order of assignments in
     * initColors.
     */
    public static int indexOf(ColorSlot slot) {
        return slot.ordinal();
    }

    // Copies four RGBA floats per slot from the parameter list into either the
    // first 14 slots or the slots from index 14 on, depending on useLowerRange.
    @Override
    public final void load(ArrayList p) {
        if (colors == null) {
            initColors();
        }

        int offset;
        // With 22 slots, the lower range is indices 0..13 (WHITE..SHADOW_DARK) and the upper range
        // is 14..21 (CM_TOP..ICE).
        int maxIt = ColorSlot.values().length;
        if (useLowerRange) {
            maxIt = 14;
            offset = 0;
        } else {
            maxIt -= 14;
            offset = 14;
        }

        // Both ranges read p from index 0, so p must hold maxIt * 4 Float entries: 56 for the
        // lower range, 32 for the upper. A shorter list throws, and a non-Float element fails the
        // cast.
        for (int i = 0; i < maxIt; i++) {
            // Components are written into the existing Vec4 objects, so references obtained
            // earlier from getColor see the loaded values.
            colors[i + offset].red = (Float) p.get(i * 4 + 0);
            colors[i + offset].green = (Float) p.get(i * 4 + 1);
            colors[i + offset].blue = (Float) p.get(i * 4 + 2);
            colors[i + offset].alpha = (Float) p.get(i * 4 + 3);
        }
    }
}
