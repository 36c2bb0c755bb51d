/*
 * Keeps the game's tunable values and runtime flags in static fields, so every caller reads and
 * writes one shared set; FrameRateMonitor updates some of them and GlRenderer reads others
 * directly. load receives a list of boxed Float values and, depending on useConfigList, copies
 * indices 0 to 42 into one group of fields or indices 0 to 28 into another, truncating to int
 * where a field is integral and mapping flags through isAtLeastOne. When the three color values
 * loaded differ from the last ones, load stores them and raises colorChanged.
 */
package com.bravalix.paperrace.core;

import android.util.Log;

import com.bravalix.paperrace.mesh.Parameters;
import com.bravalix.paperrace.menu.LevelData;
import com.bravalix.paperrace.menu.RaceState;
import com.bravalix.paperrace.render.ColorPalette;
import com.bravalix.paperrace.render.ColorSlot;
import com.bravalix.paperrace.render.LevelStatus;
import com.bravalix.paperrace.render.Vec4;

import java.util.ArrayList;

/**
 * Global runtime flags and tunable parameters.
 * {@link #load} copies values from a parameter list.
 */
public final class GameSettings extends Parameters {

    /**
     * Every setting is static, so all instances and load share one set of values.
     */
    public static int colorMode = 0;

    public static int difficultyLevel = 2;

    /**
     * When true, GlRenderer.renderScene negates the z component of its copy of the camera up
     * vector, so the view is drawn upside down.
     */
    public static boolean upsideDown = false;
    public static boolean obstaclesEnabled = false;
    public static boolean easyMode = false;

    public static boolean musicEnabled = true;
    public static boolean effectsEnabled = true;

    public static float buttonSize = 100.0f;
    /**
     * Gates logDebug only; printLine prints regardless of this flag.
     */
    public static boolean loggingEnabled = false;
    public static boolean demoMode = false;

    public static String okButtonText = "   Ok   ";
    public static String cancelButtonText = "Cancel";

    public static int maxPages = 9;
    public static int scoreMargin = 2;
    public static boolean capFrameRate = true;
    public static boolean tiltEnabled = true;
    public static boolean vibrateOnCrash = true;
    public static boolean specialEffects = true;
    /**
     * Taken from RaceState.controlSpeedValue when the class is initialized and not read from there
     * again.
     */
    public static int steeringMode = RaceState.controlSpeedValue;
    public static boolean crashEffectPending = false;
    public static boolean fireContact = false;
    public static boolean obstacleHit = false;

    public static int startLevel = 7;
    public static int speedRingsLeft = 0;
    public static float spriteRange = 9.0f;
    /**
     * Holds spriteRange squared (9 × 9 = 81); nothing here recomputes it, so changing spriteRange
     * alone leaves the two out of step.
     */
    public static float spriteRangeSquared = 81.0f;
    public static float spriteFadeLength = 2.0f;

    public static final Vec4 ribbonFillColor = new Vec4(0.78000003f, 0.1105f, 0.0f, 1.0f);
    public static final Vec4 ribbonOutlineColor = new Vec4(0.806f, 0.90999997f, 0.0f, 0.8f);

    public static boolean renderShadows = false;
    public static int qualityLevel = 2;
    public static int jumpFrames = 0;
    public static float jumpPhase = 0.0f;
    /**
     * Selects the look-at path in GlRenderer.renderScene: true looks straight from the eye, false
     * raises the eye by 0.1 for the look-at and sets a blend function.
     */
    public static boolean thirdPersonView = true;
    public static boolean bounceEnabled = false;
    public static int cutoffDepth = 6;
    public static boolean glowEnabled = true;
    public static boolean slowMotion = false;
    public static int pageCountMin = 6;

    public static int pageCountMax = 6;
    public static boolean replayMode = false;
    public static int leftMargin = 6;
    public static int trackCount = 9;
    public static int pageHeight = 15;
    /**
     * Both indices are computed once from the defaults, as 6 and 6 + 9 = 15. Changing leftMargin
     * or trackCount later does not move them.
     */
    public static int startPageIndex = leftMargin;
    public static int endPageIndex = leftMargin + trackCount;
    /**
     * Fixed to the length of LevelData.trackNumbers when the class is initialized.
     */
    public static int paperTypeCount = LevelData.trackNumbers.length;
    public static int minZoom = 2;

    public static int pageIndex = 0;
    public static int maxZoom = 2;

    public static int lives = 0;
    public static int framesPerSecond = 57;
    /**
     * FrameRateMonitor clears this once frameCountSinceCheck × 50 exceeds framesRequired. With the
     * default 250 that happens on the sixth 50-sample batch, since 5 × 50 = 250 is not greater but
     * 6 × 50 = 300 is.
     */
    public static boolean frameRateTestRunning = false;
    public static int framesRequired = 250;
    public static int samplingCount = 35;
    /**
     * FrameRateMonitor adds one 50-sample average fps here per batch and counts the batch in
     * frameCountSinceCheck, so the total divided by that count is the mean over the counted
     * batches.
     */
    public static float frameRateTotal = 0.0f;
    public static int frameCountSinceCheck = 0;
    public static int raceFrames = 0;

    public static int textureMode = 1;

    public static float pageBendX = 0.5f;
    public static float boostFactor = 0.5f;

    /** Selects which of the two parameter sets {@link #load} fills */
    public static boolean useConfigList = true;

    public static float minAngle = -0.3f;
    public static float maxAngle = 6.0f;
    public static boolean shakeEnabled = false;
    public static boolean ambientLight = true;
    public static boolean specularEnabled = true;
    public static boolean blurEnabled = false;

    public static boolean cheatMode = false;
    public static boolean shadowShading = false;
    public static boolean grayShading = false;

    /** Previously loaded color values, used to detect a change */
    public static int lastColorRed = 20;
    public static int lastColorGreen = 20;
    public static int lastColorBlue = 5;
    /**
     * load sets this to true when a color differs from the last loaded one. Nothing in
     * this class resets it.
     */
    public static boolean colorChanged = false;

    /**
     * fovDegrees, nearPlane and farPlane feed GlRenderer's gluPerspective call. fovDegrees is also
     * the base angle that the speed-based widening eases back to.
     */
    public static float fovDegrees = 60.0f;
    public static float nearPlane = 0.01f;
    public static float farPlane = 40.0f;
    public static float lightRadius = 10.0f;
    public static long seedValue = 8888L;

    public static float grayFactor = 1.5f;
    public static float grayOffset = 0.1f;
    /**
     * Skybox rotations in degrees, which GlRenderer applies about the z axis and then the y axis.
     */
    public static float rotationX = 0.0f;
    public static float rotationY = 0.0f;
    public static float epsilon = 0.01f;
    public static int iterations = 2;
    public static float stiffness = 1.0f;
    public static float dampingOffset = -0.2f;
    public static float damping = 0.98f;
    public static float maxForce = 4.0f;
    public static float angleMin = -0.79f;
    public static float angleStep = 0.2f;
    public static float gravityZ = -1.0f;
    public static float velocityMax = 8.0f;
    public static float objectCollisionRadius = 0.2f;
    public static float angleStart = -0.79f;
    public static float jitter = 0.01f;
    public static float maxDistance = 8.0f;
    public static float speedStep = 0.2f;
    public static float angleEnd = -0.79f;
    public static float sideWeight = 0.25f;
    public static float smoothing = 0.1f;
    public static float dragFactor = 0.02f;
    /**
     * Stored as a plain ordinal. load overwrites it with whatever int the list gives.
     */
    public static int fogMode = LevelStatus.FARBVERLAUF_EINSEITIG.ordinal();

    /** Index of the balustrade color slot in the ColorPalette */
    public static int balustradeIndex = ColorPalette.indexOf(ColorSlot.BALUSTRADE);
    public static float groundSteering = 4.0f;
    public static float shadowFade = 0.3f;
    public static float airSteering = 0.70000005f;
    public static float decayRate = 0.98f;
    public static float tiltRate = 0.005f;
    public static float fallRate = 0.01f;
    /**
     * Speed above which GlRenderer starts widening the field of view toward 90 degrees.
     */
    public static float cruiseSpeed = 3.0f;
    public static float fadeEndDistance = 60.0f;
    public static float bendFactor = 0.1f;
    public static float bendLimit = 1.0f;
    public static int rowCount = 4;
    public static float rowSpacing = 0.01f;

    public static int columnCount = 5;
    public static float columnSpacing = 0.005f;
    /**
     * GlRenderer.applyFog uses this as an index into its three-entry fog mode table, so only 0, 1
     * and 2 are valid, and load does not check the value. The default 2 picks GL_LINEAR.
     */
    public static int fogTypeIndex = 2;
    /**
     * Start and end apply to linear fog and density to the exponential modes; all three are sent
     * to GL on every applyFog call.
     */
    public static float fogStart = 3.0f;
    public static float fogEnd = 30.0f;
    public static float fogDensity = 0.055f;
    public static int sliceCount = 5;
    public static int stackCount = 5;
    public static float sliceWeight = 0.6f;
    public static int vertexLimit = 400;
    public static float snapDistance = 16.0f;

    public static int particleCount = 25;
    public static float particleSize = 0.18f;
    public static float particleAlpha = 0.21f;
    public static boolean particlesEnabled = true;
    public static float offsetX = 0.0f;
    public static float inertia = 0.99f;
    public static float elasticity = 0.3f;
    public static float restitution = 0.7f;
    public static float hitMargin = 0.5f;
    public static float hitRadius = 10.0f;
    public static boolean hitsEnabled = false;
    public static float dirtyPointsIntensity = 0.0f;
    public static float dirtyPointsRange = 0.1f;

    /**
     * Set to true by the only constructor, so every instance reports true.
     */
    public final boolean initialized;

    public GameSettings() {
        initialized = true;
    }

    /**
     * Stays 0 until load runs with useConfigList false, which fills it from index 26.
     */
    public static float scaleFactor;

    /** Display density, set when the activity is created. */
    public static float zoomFactor;

    public static float extraParameter;

    /**
     * Set only by load, from indices 0 to 2 of the first parameter set after truncation to int.
     */
    public static int colorRed;
    public static int colorGreen;
    public static int colorBlue;

    /**
     * Writes to the Android log under a fixed tag, and only while loggingEnabled is true, which it
     * is not by default.
     */
    public static final void logDebug(final String s) {
        if (loggingEnabled) {
            Log.i("ddd scoreloop", s);
        }
    }

    /**
     * Written as a negated less-than so that NaN counts as true, because NaN < 1 is false. For
     * example, 0.5 gives false, while 1.0 and 2.0 give true.
     */
    public static final boolean isAtLeastOne(final float v) {
        return !(v < 1.0f);
    }

    /**
     * Writes to standard output rather than to the Android log.
     */
    public static void printLine(final String s) {
        System.out.println(s);
    }

    /**
     * Reads values by fixed position, so the list needs at least 43 entries for the first set or
     * 29 for the second. A shorter list throws IndexOutOfBoundsException partway through, after
     * some fields have already been overwritten. Every entry must be a Float; any other type fails
     * its cast with ClassCastException.
     */
    @Override
    public final void load(final ArrayList values) {
        if (useConfigList) {
            // The float-to-int cast truncates toward zero, so 20.9 becomes 20 and -1.5 becomes -1.
            colorRed = (int) ((Float) values.get(0)).floatValue();
            colorGreen = (int) ((Float) values.get(1)).floatValue();
            colorBlue = (int) ((Float) values.get(2)).floatValue();

            // The comparison runs on the truncated values, so 20.0 followed by 20.7 counts as no
            // change. Any real change copies all three values and sets colorChanged.
            if (colorRed != lastColorRed || colorGreen != lastColorGreen || colorBlue != lastColorBlue) {
                lastColorRed = colorRed;
                lastColorGreen = colorGreen;
                lastColorBlue = colorBlue;
                colorChanged = true;
            }

            fovDegrees = (Float) values.get(3);
            nearPlane = (Float) values.get(4);
            farPlane = (Float) values.get(5);
            lightRadius = (Float) values.get(6);
            // The seed passes through float first, and a float holds integers exactly only up to
            // 2^24 (16,777,216); larger seeds come out rounded to a nearby representable value.
            seedValue = (long) ((Float) values.get(7)).floatValue();
            grayFactor = (Float) values.get(8);
            grayOffset = (Float) values.get(9);
            rotationX = (Float) values.get(10);
            rotationY = (Float) values.get(11);
            epsilon = (Float) values.get(12);
            iterations = (int) ((Float) values.get(13)).floatValue();
            stiffness = (Float) values.get(14);
            dampingOffset = (Float) values.get(15);
            damping = (Float) values.get(16);
            maxForce = (Float) values.get(17);
            angleMin = (Float) values.get(18);
            angleStep = (Float) values.get(19);
            gravityZ = (Float) values.get(20);
            velocityMax = (Float) values.get(21);
            objectCollisionRadius = (Float) values.get(22);
            angleStart = (Float) values.get(23);
            jitter = (Float) values.get(24);
            maxDistance = (Float) values.get(25);
            speedStep = (Float) values.get(26);
            angleEnd = (Float) values.get(27);
            sideWeight = (Float) values.get(28);
            smoothing = (Float) values.get(29);
            dragFactor = (Float) values.get(30);
            fogMode = (int) ((Float) values.get(31)).floatValue();
            balustradeIndex = (int) ((Float) values.get(32)).floatValue();
            groundSteering = (Float) values.get(33);
            shadowFade = (Float) values.get(34);
            airSteering = (Float) values.get(35);
            decayRate = (Float) values.get(36);
            tiltRate = (Float) values.get(37);
            fallRate = (Float) values.get(38);
            cruiseSpeed = (Float) values.get(39);
            fadeEndDistance = (Float) values.get(40);
            bendFactor = (Float) values.get(41);
            bendLimit = (Float) values.get(42);
        } else {
            // This second set reuses the same index positions as the first, so one list layout
            // cannot serve both; useConfigList decides how index 0 onward is read.
            rowCount = (int) ((Float) values.get(0)).floatValue();
            rowSpacing = (Float) values.get(1);
            columnCount = (int) ((Float) values.get(2)).floatValue();
            columnSpacing = (Float) values.get(3);
            fogTypeIndex = (int) ((Float) values.get(4)).floatValue();
            fogStart = (Float) values.get(5);
            fogEnd = (Float) values.get(6);
            fogDensity = (Float) values.get(7);
            sliceCount = (int) ((Float) values.get(8)).floatValue();
            stackCount = (int) ((Float) values.get(9)).floatValue();
            sliceWeight = (Float) values.get(10);
            vertexLimit = (int) ((Float) values.get(11)).floatValue();
            snapDistance = (Float) values.get(12);
            particleCount = (int) ((Float) values.get(13)).floatValue();
            particleSize = (Float) values.get(14);
            particleAlpha = (Float) values.get(15);
            // Flags arrive as floats and become true only at 1.0 or above, so both 0.0 and 0.99
            // disable particles.
            particlesEnabled = isAtLeastOne((Float) values.get(16));
            offsetX = (Float) values.get(17);
            inertia = (Float) values.get(18);
            elasticity = (Float) values.get(19);
            restitution = (Float) values.get(20);
            hitMargin = (Float) values.get(21);
            hitRadius = (Float) values.get(22);
            hitsEnabled = isAtLeastOne((Float) values.get(23));
            dirtyPointsIntensity = (Float) values.get(24);
            dirtyPointsRange = (Float) values.get(25);
            scaleFactor = (Float) values.get(26);
            // Index 27 holds the boost factor and index 28 pageBendX.
            boostFactor = (Float) values.get(27);
            pageBendX = (Float) values.get(28);
        }
    }
}
