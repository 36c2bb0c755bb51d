/*
 * Holds a mutable reference width and a fixed click-step constant.
 */
package com.bravalix.paperrace.menu;

/**
 * Layout constants.
 */
public final class LayoutConstants {

    public static int referenceWidth = 800;

    public static final int MENU_CLICK_ORBIT_STEP = 300;
}
