package com.bravalix.paperrace.core;

import android.os.Handler;
import android.os.Vibrator;

/** Manages vibration events */
public final class VibrationHelper {

    static Vibrator vibrator;
    static Handler handler = null;

    /** Performs a vibration (if enabled) and sends the vibration message */
    public static void vibrateAndNotify() {
        vibrateIfEnabled();
        if (handler != null) {
            // The handler is optional. Without one, only the vibration happens.
            handler.sendEmptyMessage(40);
        }
    }

    public static void setHandler(final Handler handler2) {
        handler = handler2;
    }

    public static void vibrate() {
        vibrateIfEnabled();
    }

    /** Vibrates for 100 ms if vibration is enabled */
    private static void vibrateIfEnabled() {
        if (GameSettings.vibrateOnCrash) {
            // vibrator must be non-null whenever vibrateOnCrash is true.
            vibrator.vibrate(100L);
        }
    }
}
