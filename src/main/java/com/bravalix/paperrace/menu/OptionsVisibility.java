/*
 * Keeps the options panel's toggle buttons in step with the settings in RaceState and
 * GameSettings. For each setting it shows one button of its group and hides the rest. showOptions
 * refreshes the buttons before making the panel visible, and updateVisibility also writes
 * GameSettings.buttonSize from the view mode. All static fields must be assigned before any method
 * runs.
 */
package com.bravalix.paperrace.menu;

import android.view.View;
import android.widget.LinearLayout;

import com.bravalix.paperrace.core.GameSettings;

public final class OptionsVisibility {

    static LinearLayout panel;

    static ButtonGroup group;

    static ButtonFactory controlNormalButton;

    static ButtonFactory controlInverseButton;

    static ButtonFactory controlSpeedButton;

    static ButtonFactory gravityNormalButton;

    static ButtonFactory gravityReversedButton;

    static ButtonFactory viewNormalButton;

    static ButtonFactory viewPerspButton;

    static ButtonFactory viewTopButton;

    static ButtonFactory viewFarButton;

    static ButtonFactory speedUpButton;

    static ButtonFactory speedNormalButton;

    static ButtonFactory controlToggleOn;

    static ButtonFactory controlToggleOff;


    static void hidePanel() {
        OptionsVisibility.panel.setVisibility(View.GONE);
    }

    /**
     * Refreshing first means the panel never appears with toggles from an earlier state.
     */
    static void showOptions() {
        updateVisibility();
        OptionsVisibility.panel.setVisibility(View.VISIBLE);
    }

    static void updateVisibility() {
        // Only the normal gravity value shows gravityNormalButton; the high and low values both
        // show gravityReversedButton.
        if (RaceState.gravityDefault == RaceState.gravityNormalValue) {
            OptionsVisibility.gravityReversedButton.button.setVisibility(View.GONE);
            OptionsVisibility.gravityNormalButton.button.setVisibility(View.VISIBLE);
        } else {
            OptionsVisibility.gravityReversedButton.button.setVisibility(View.VISIBLE);
            OptionsVisibility.gravityNormalButton.button.setVisibility(View.GONE);
        }
        // Only poorVisibilityValue shows viewNormalButton; any other mode, such as beamedValue,
        // shows viewPerspButton.
        if (RaceState.visibilityMode == RaceState.poorVisibilityValue) {
            OptionsVisibility.viewPerspButton.button.setVisibility(View.GONE);
            OptionsVisibility.viewNormalButton.button.setVisibility(View.VISIBLE);
        } else {
            OptionsVisibility.viewPerspButton.button.setVisibility(View.VISIBLE);
            OptionsVisibility.viewNormalButton.button.setVisibility(View.GONE);
        }
        // The mapping is crossed: controlSpeedValue shows controlInverseButton and
        // controlInverseValue shows controlSpeedButton. For example, the starting controlMode of 3
        // shows controlInverseButton. A value matching none of the three leaves all three buttons
        // as they were.
        if (RaceState.controlMode == RaceState.controlNormalValue) {
            OptionsVisibility.controlNormalButton.button.setVisibility(View.VISIBLE);
            OptionsVisibility.controlInverseButton.button.setVisibility(View.GONE);
            OptionsVisibility.controlSpeedButton.button.setVisibility(View.GONE);
        } else if (RaceState.controlMode == RaceState.controlSpeedValue) {
            OptionsVisibility.controlNormalButton.button.setVisibility(View.GONE);
            OptionsVisibility.controlInverseButton.button.setVisibility(View.VISIBLE);
            OptionsVisibility.controlSpeedButton.button.setVisibility(View.GONE);
        } else if (RaceState.controlMode == RaceState.controlInverseValue) {
            OptionsVisibility.controlNormalButton.button.setVisibility(View.GONE);
            OptionsVisibility.controlInverseButton.button.setVisibility(View.GONE);
            OptionsVisibility.controlSpeedButton.button.setVisibility(View.VISIBLE);
        }

        // Hiding all four first and then showing one guarantees that exactly one stays visible,
        // whatever the earlier state was.
        OptionsVisibility.speedNormalButton.button.setVisibility(View.GONE);
        OptionsVisibility.speedUpButton.button.setVisibility(View.GONE);
        OptionsVisibility.viewFarButton.button.setVisibility(View.GONE);
        OptionsVisibility.viewTopButton.button.setVisibility(View.GONE);
        // Also sets buttonSize as a side effect: normal 80, top 100, far about 120, any other
        // mode 100.
        if (RaceState.viewMode == RaceState.viewNormalValue) {
            OptionsVisibility.speedUpButton.button.setVisibility(View.VISIBLE);
            GameSettings.buttonSize = 80.0f;
        } else if (RaceState.viewMode == RaceState.viewTopValue) {
            OptionsVisibility.viewFarButton.button.setVisibility(View.VISIBLE);
            GameSettings.buttonSize = 100.0f;
        } else if (RaceState.viewMode == RaceState.viewFarValue) {
            OptionsVisibility.viewTopButton.button.setVisibility(View.VISIBLE);
            GameSettings.buttonSize = 120.00001f;
        } else {
            // This branch covers viewPerspValue (2) as well as any unknown mode.
            OptionsVisibility.speedNormalButton.button.setVisibility(View.VISIBLE);
            GameSettings.buttonSize = 100.0f;
        }
        // Reads GameSettings.musicEnabled, the Show Tips setting. Music off shows the on
        // toggle.
        if (!GameSettings.musicEnabled) {
            controlToggleOn.button.setVisibility(View.VISIBLE);
            controlToggleOff.button.setVisibility(View.GONE);
        } else {
            controlToggleOn.button.setVisibility(View.GONE);
            controlToggleOff.button.setVisibility(View.VISIBLE);
        }
    }
}
