/*
 * Ordinals index ColorPalette's table, and its load splits the slots at index 14, so reordering
 * changes where loaded colors land.
 */
package com.bravalix.paperrace.render;

/** Palette color slots. */
public enum ColorSlot {
    WHITE,
    BLACK,
    BACKGROUND,
    ORANGE,
    RED,
    BLUE,
    LIGHT_BLUE,
    GREEN,
    YELLOW,
    MAIN_SHADOW,
    AMBIENT,
    USER,
    SHADOW_LIGHT,
    SHADOW_DARK,
    CM_TOP,
    CM_BOTTOM,
    STREET,
    OBJECTS,
    BALUSTRADE,
    FOG,
    DIRTY_POINTS,
    ICE
}
