package com.bravalix.paperrace.core;

import android.os.SystemClock;

/** Measures the actual frame rate */
public final class FrameRateMonitor {

    private static int sampleCount = 0;
    public static float averageFps = 0.0f;
    private static int frameCounter;
    private static int frameTimeMs;
    private static long lastTimeMs;

    /**
     * Call once per rendered frame. frameTimeMs is refreshed once per counter cycle, and an
     * average is reported after every 50 calls that see a nonzero frame time.
     */
    public static void updateFrameRate() {
        final long currentTime = SystemClock.uptimeMillis();

        // Seeds the timer on the first call so the first window does not start at uptime zero.
        if (lastTimeMs == 0) {
            lastTimeMs = currentTime;
        }

        // Recalculate the frame time after every counter cycle of 12 frames; the call that ends a
        // cycle also starts the next one.
        if (frameCounter++ == 12) {
            frameCounter = 1;
            final long elapsed = currentTime - lastTimeMs;
            lastTimeMs = currentTime;
            // Example: 240 ms elapsed gives 240 / 12 = 20 ms per frame, which is 50 fps. Less than
            // 12 ms elapsed truncates to 0.
            frameTimeMs = (int) (elapsed * (1f / 12f));
        }

        // frameTimeMs is 0 until the first cycle ends, or when truncation rounds it down. Skipping
        // those cases avoids dividing by zero.
        if (frameTimeMs > 0) {
            final double instantFps = 1000.0 / frameTimeMs;  // 1000 ms / render time = instant frame rate
            sampleCount++;
            averageFps += instantFps;

            // Every 50 samples, output the current average fps to the console
            if (sampleCount >= 50) {
                averageFps /= sampleCount;
                GameSettings.printLine("Framerate: " + averageFps + "   Time/Frame:" + frameTimeMs);
                GameSettings.frameRateTotal += averageFps;
                // With framesRequired at 250, the flag clears on the sixth report: 6 * 50 = 300 >
                // 250, while 5 * 50 = 250 is not.
                if (++GameSettings.frameCountSinceCheck * 50 > GameSettings.framesRequired) {
                    GameSettings.frameRateTestRunning = false;
                }
                sampleCount = 0;
                averageFps = 0.0f;
            }
        }
    }
}
