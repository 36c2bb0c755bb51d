package com.bravalix.paperrace.menu;

import com.bravalix.paperrace.core.GameSettings;

/**
 * Static race and menu state shared across screens. Nothing here is per-instance, so every screen
 * reads and writes the same values.
 */
public final class RaceState {

	// === Message strings (10 entries) ===
	public static String[] modifierNames = new String[] {
			"Poor Visibility...", "Reversed Gravity...", "Normal Gravity...",
			"Hi Gravity", "Low Gravity", "Speed Up...", "Speed Down...",
			"Beamed...", "Inverse Control...", "Normal Control..." };

	// === Enabled flags ===
	public static boolean trackLoading = true;

	// === Time step constants ===
	private static int timeStepFast = 12;
	private static int timeStepSlow = 24;

	// === Level timing ===
	public static int elapsedTicks = 0;
	public static float elapsedFloat = 0.0f;

	// === HUD update flag ===
	public static boolean labelDirty = false;

	// === Game mode ===
	public static int modeIndex = 0;

	// === Gravity values (3=High, 1=Normal, 2=Low) ===
	public static int gravityHighValue = 3;
	public static int gravityNormalValue = 1;
	public static int gravityLowValue = 2;
	/**
	 * Starts at normal; OptionsVisibility compares against gravityNormalValue.
	 */
	public static int gravityDefault = gravityNormalValue;

	// === Control values ===
	public static int controlNormalValue = 1;
	public static int controlInverseValue = 2;
	public static int controlSpeedValue = 3;
	public static int controlMode = 3;

	// === Music & Sound values (1=On, 2=Off) ===
	public static int soundOnValue = 1;
	public static int soundOffValue = 2;
	/**
	 * Starts at 2, unequal to soundOnValue, so ModeVisibility initially shows soundOffButton.
	 */
	public static int soundSetting = 2;

	// === View values ===
	public static int viewNormalValue = 1;
	public static int viewPerspValue = 2;
	public static int viewTopValue = 3;
	public static int viewFarValue = 4;
	/**
	 * Starting at top view gives a buttonSize of 100 once OptionsVisibility.updateVisibility
	 * runs.
	 */
	public static int viewMode = viewTopValue;

	// === Visibility values ===
	public static int poorVisibilityValue = 1;
	public static int beamedValue = 2;
	public static int visibilityMode = poorVisibilityValue;

	// === Other ===
	public static int hiddenValue = 1;

	// === Game state ===
	public static boolean gameStarted = false;
	public static int bestLapIndex = -1;
	public static int levelResId = -1;
	public static int referenceRunResId = -1;
	public static int colorResId = -1;
	public static int colorFallbackResId = -1;
	public static int currentIndex = 0; // current track/level index
	public static int progressPercent = 0;
	public static boolean inMenu = true;
	public static boolean countdownRunning = false;
	public static boolean flyThroughHeld = false;
	public static String trackName = "Need for Speed";

	// === Time label strings ===
	static int minTime = 1000;
	static int maxTime = 3500;
	static String secondsText = new String();
	static String centisText = new String();
	static String emptyTimeLabel = new String("--:--:--");

	// --- Methods ---

	// Format ticks as M:SS.cc (e.g. "1:23.45")
	public static String formatTime(int rawTime) {
		// fps is ticks per second. Example with fps = 50 and rawTime = 4175: totalSec = 3000,
		// minutes = 1, seconds = 23, leftover 25 ticks gives centis = 50, so the result is
		// "1:23.50".
		int fps = GameSettings.framesPerSecond;
		int totalSec = 60 * fps;
		int minutes = rawTime / totalSec;
		int seconds = (rawTime - minutes * totalSec) / fps;
		// Truncated toward zero, not rounded, so centis stays within 0..99.
		int centis = (int) ((100.0f / fps) * ((rawTime - totalSec * minutes - fps * seconds) % fps));
		// Seconds and centis are padded to two digits; minutes are never padded.
		if (seconds >= 10) {
			secondsText = String.valueOf(seconds);
		} else {
			secondsText = "0" + String.valueOf(seconds);
		}
		if (centis >= 10) {
			centisText = String.valueOf(centis);
		} else {
			centisText = "0" + String.valueOf(centis);
		}
		return new String(String.valueOf(minutes) + ":" + secondsText + "."
				+ centisText);
	}

	// Add time step to elapsed ticks (fast or slow based on shadowShading flag)
	public static void addTick() {
		// With shadowShading set, each tick adds 12 instead of 24.
		if (GameSettings.shadowShading) {
			elapsedTicks += timeStepFast;
		} else {
			elapsedTicks += timeStepSlow;
		}
		// Resynced so that advanceTime continues from the integer tick count.
		elapsedFloat = elapsedTicks;
	}

	// Advance elapsed time by timeStepFast * multiplier
	public static void advanceTime(float multiplier) {
		// The float accumulates fractional steps, and elapsedTicks is truncated from it. Example:
		// multiplier 0.5 adds 6.0.
		elapsedFloat += timeStepFast * multiplier;
		elapsedTicks = (int) elapsedFloat;
	}

	// Accessor for the current level index
	public static int getCurrentIndex() {
		return currentIndex;
	}

	// Get medal time for label by index (0=gold, 1=silver, 2=bronze)
	public static String medalTimeLabel(int medalIndex) {
		// Any index other than 1 or 2 yields the gold time.
		return medalIndex == 2 ? formatTime(LevelData.bronzeTime)
				: medalIndex == 1 ? formatTime(LevelData.silverTime)
						: formatTime(LevelData.goldTime);
	}

	// Get best time string for current level
	public static String bestTimeLabel() {
		// Called first so the table's static lists exist before getCellScore reads them.
		HighScoreTable.getInstance();
		int bestRaw = HighScoreTable.getCellScore(currentIndex);
		// The defaultCell sentinel means no recorded time, so "--:--:--" is shown.
		return bestRaw == HighScoreTable.defaultCell ? emptyTimeLabel : formatTime(bestRaw);
	}
}
