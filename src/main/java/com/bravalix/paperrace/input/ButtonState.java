/*
 * Holds one on-screen button's fixed id and whether it is pressed; TouchHandler sets and reads it
 * to decide which id to report.
 */
package com.bravalix.paperrace.input;

public final class ButtonState {

    private boolean pressed;
    private int id;

    ButtonState(int i) {
        super();
        pressed = false;
        id = i;
    }

    final void press() {
        pressed = true;
    }

    final void release() {
        pressed = false;
    }

    final boolean isPressed() {
        return pressed;
    }

    final int getId() {
        return id;
    }
}
