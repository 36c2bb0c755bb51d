package com.bravalix.paperrace.menu;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Static holder; panel, group and both buttons must be assigned before these methods run.
 */
public final class ModeVisibility {

    static LinearLayout panel;

    static ButtonGroup group;

    static ButtonFactory normalButton;

    static ButtonFactory otherButton;


    static void hidePanel() {
        ModeVisibility.panel.setVisibility(View.GONE);
    }

    static void updateModeButtons() {
        // Exactly one of the two buttons is visible. otherButton is hidden only when speedUpValue
        // equals speedNormalValue.
        if (RaceState.speedUpValue == RaceState.speedNormalValue) {
            ModeVisibility.otherButton.button.setVisibility(View.GONE);
            ModeVisibility.normalButton.button.setVisibility(View.VISIBLE);
        } else {
            ModeVisibility.otherButton.button.setVisibility(View.VISIBLE);
            ModeVisibility.normalButton.button.setVisibility(View.GONE);
        }
        ModeVisibility.panel.setVisibility(View.VISIBLE);
    }
}
