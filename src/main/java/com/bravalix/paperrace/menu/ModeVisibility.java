/*
 * Shows the sound panel with only one of its two sound buttons visible, picked by comparing
 * RaceState.soundSetting with soundOnValue. All four static fields must be assigned before either
 * method runs.
 */
package com.bravalix.paperrace.menu;

import android.view.View;
import android.widget.LinearLayout;

public final class ModeVisibility {

    static LinearLayout panel;

    static ButtonGroup group;

    static ButtonFactory soundOnButton;

    static ButtonFactory soundOffButton;


    static void hidePanel() {
        ModeVisibility.panel.setVisibility(View.GONE);
    }

    static void updateModeButtons() {
        // Exactly one of the two buttons is visible. soundOffButton is hidden only when soundSetting
        // equals soundOnValue.
        if (RaceState.soundSetting == RaceState.soundOnValue) {
            ModeVisibility.soundOffButton.button.setVisibility(View.GONE);
            ModeVisibility.soundOnButton.button.setVisibility(View.VISIBLE);
        } else {
            ModeVisibility.soundOffButton.button.setVisibility(View.VISIBLE);
            ModeVisibility.soundOnButton.button.setVisibility(View.GONE);
        }
        // The panel itself is shown only after the buttons are set, so it never appears with both
        // or neither of them visible.
        ModeVisibility.panel.setVisibility(View.VISIBLE);
    }
}
