package com.bravalix.paperrace.menu;

import com.bravalix.paperrace.R;
import com.bravalix.paperrace.core.GameSettings;

/**
 * Static level/track metadata: raw resource IDs, thumbnails, difficulty factors,
 * names, star thresholds (gold/silver/bronze times), and difficulty selection state.
 */
public final class LevelData {

    /**
     * 0 selects gold, 1 silver and 2 bronze for the hint and label texts. Any other value falls
     * back to gold.
     */
    private static int difficulty = 0;

    public static int bronzeTime;
    public static int silverTime;
    public static int goldTime;
    public static String silverHint = "to Silver";
    public static String bronzeHint = "to Bronze";
    public static String goldHint = "to Gold";
    public static String bronzeLabel = " Bronze: ";
    public static String silverLabel = " Silver: ";
    public static String goldLabel = " Gold: ";

    public static final String[] trackNames = {"Paper Skyline 1", "Paper Parking", "Paper Streetrace 1", "Papercity 1", "Paper Streetrace 2", "Papercity 2", "Paper Castle", "Papercity 3", "Paper Skyline 2"};

    /**
     * trackRawIds, avatarRawIds, colorRawIds and colorRawIdsAlt each hold 15 entries indexed in
     * parallel. The first six repeat the tutorial resources, so keep all four in the same order
     * and length.
     */
    public static final int[] trackRawIds = {R.raw.tutorial1neu_09, R.raw.tutorial1neu_09, R.raw.tutorial1neu_09, R.raw.tutorial1neu_09, R.raw.tutorial1neu_09, R.raw.tutorial1neu_09, R.raw.l01_skyline1, R.raw.l02_paperparkingnew39, R.raw.l03_paper_streetrace_1, R.raw.l04_l00_papercity, R.raw.l05_paper_streetrace_0, R.raw.l06_l02_papercity, R.raw.l07_papercastle, R.raw.l08_l01_papercity, R.raw.l09_skyline3};

    public static final int[] avatarRawIds = {R.raw.tutorial1_avatar, R.raw.tutorial1_avatar, R.raw.tutorial1_avatar, R.raw.tutorial1_avatar, R.raw.tutorial1_avatar, R.raw.tutorial1_avatar, R.raw.l01_skyline1_avatar, R.raw.l02_paperparkingnew_avatar, R.raw.l03_paper_streetrace_1_avatar, R.raw.l04_l00_papercity_avatar, R.raw.l05_paper_streetrace_0_avatar, R.raw.l06_l02_papercity_avatar,R.raw.l07_papercastle_avatar, R.raw.l08_l01_papercity_avatar, R.raw.l09_skyline3_avatar};
    public static final int[] colorRawIds = {R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.l01_col, R.raw.l02_col, R.raw.l03_col, R.raw.l04_col, R.raw.l05_col, R.raw.l06_col, R.raw.l07_col, R.raw.l08_col, R.raw.l09_col};
    public static final int[] colorRawIdsAlt = {R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.tutorial1neu_09_col, R.raw.l01_skyline1_col, R.raw.l02_paperparkingnew39_col, R.raw.l03_paper_streetrace_1_col, R.raw.l04_l00_papercity_col, R.raw.l05_paper_streetrace_0_col, R.raw.l06_l02_papercity_col, R.raw.l07_papercastle_col, R.raw.l08_l01_papercity_col, R.raw.l09_skyline3_col};

    // Track number per index, including the hard levels
    public static int[] trackNumbers = {1, 2, 3, 4, 5, 6, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    /**
     * The 9 thumbnails line up with the 9 entries of trackNames.
     */
    public static final int[] thumbnailIds = {R.drawable.image001, R.drawable.image002, R.drawable.image003, R.drawable.image004, R.drawable.image005, R.drawable.image006, R.drawable.image007, R.drawable.image008, R.drawable.image009};

    public static final int[] thumbnailSmallIds = {R.drawable.image001_s, R.drawable.image002_s, R.drawable.image003_s, R.drawable.image004_s, R.drawable.image005_s, R.drawable.image006_s, R.drawable.image007_s, R.drawable.image008_s, R.drawable.image009_s};

    /**
     * Factors are indexed by track index, not by track number. For index 27, the easy, medium and
     * hard factors are 1.2, 1.3 and 1.4.
     */
    private static float[] easyFactors = {1.03F, 1.01F, 1.05F, 1.03F, 1.05F, 1.03F, 1.025F, 0.99F, 1.0F, 1.01F, 1.01F, 0.995F, 1.018F, 1.015F, 1.015F, 1.06F, 1.04F, 1.05F, 1.05F, 1.07F, 1.04F, 1.03F, 1.05F, 1.07F, 1.07F, 1.07F, 1.07F, 1.2F, 1.07F, 1.07F, 1.06F, 1.08F, 1.05F, 1.07F, 1.12F, 1.07F};
    private static float[] mediumFactors = {1.08F, 1.08F, 1.08F, 1.08F, 1.08F, 1.08F, 1.095F, 1.04F, 1.07F, 1.08F, 1.08F, 1.05F, 1.06F, 1.08F, 1.06F, 1.14F, 1.12F, 1.1F, 1.1F, 1.12F, 1.09F, 1.08F, 1.1F, 1.12F, 1.12F, 1.12F, 1.1F, 1.3F, 1.12F, 1.12F, 1.08F, 1.16F, 1.1F, 1.12F, 1.19F, 1.12F};
    private static float[] hardFactors = {1.2F, 1.2F, 1.3F, 1.18F, 1.15F, 1.1F, 1.17F, 1.13F, 1.2F, 1.16F, 1.18F, 1.12F, 1.14F, 1.15F, 1.17F, 1.23F, 1.23F, 1.18F, 1.18F, 1.23F, 1.17F, 1.18F, 1.18F, 1.23F, 1.23F, 1.23F, 1.3F, 1.4F, 1.23F, 1.19F, 1.23F, 1.25F, 1.23F, 1.23F, 1.3F, 1.23F};

    public static int getDifficulty() {
        return difficulty;
    }

    public static void setDifficulty(int value) {
        difficulty = value;
    }

    /**
     * Returns the thumbnail small resource ID for a given position, or -1 if out of range.
     */
    public static int getThumbnailSmall(int position) {
        // Both bounds are checked here, so any position outside 0 to 8 returns -1.
        return position >= 0 && position < thumbnailSmallIds.length ? thumbnailSmallIds[position] : -1;
    }

    /**
     * Returns the appropriate medal hint text based on current difficulty.
     */
    public static String getHintText() {
        switch (difficulty) {
            case 1:
                return silverHint;
            case 2:
                return bronzeHint;
            default:
                return goldHint;
        }
    }

    /**
     * Returns the track number for a given index in trackNumbers array, or 0 if the index is past the end.
     */
    public static int getTrackNumber(int trackIndex) {
        // Only the upper bound is guarded. An index of 36 or more returns 0, but a negative index
        // throws.
        return trackIndex >= trackNumbers.length ? 0 : trackNumbers[trackIndex];
    }

    /**
     * Returns the appropriate medal label text based on current difficulty.
     */
    public static String getLabelText() {
        switch (difficulty) {
            case 1:
                return silverLabel;
            case 2:
                return bronzeLabel;
            default:
                return goldLabel;
        }
    }

    /**
     * Returns the easy-difficulty factor for a given track index.
     */
    public static float getEasyFactor(int trackIndex) {
        // There is no bounds check: only indices 0 to 35 are valid, and anything else throws
        // ArrayIndexOutOfBoundsException.
        return easyFactors[trackIndex];
    }

    /**
     * Returns the thumbnail ID for the current track index, or -1 if out of range.
     */
    public static int getThumbnailId() {
        // The index is counted from startPageIndex. A current index below it, or 9 or more past
        // it, yields -1.
        int levelIdx = RaceState.getCurrentIndex() - GameSettings.startPageIndex;
        return levelIdx >= 0 && levelIdx < thumbnailIds.length ? thumbnailIds[levelIdx] : -1;
    }

    /**
     * Returns the medium-difficulty factor for a given track index.
     */
    public static float getMediumFactor(int trackIndex) {
        // There is no bounds check: only indices 0 to 35 are valid.
        return mediumFactors[trackIndex];
    }

    /**
     * Returns the total number of track numbers in the array.
     */
    public static int getTrackCount() {
        // This counts every entry, including tutorial and hard levels, so it returns 36 and not
        // GameSettings.trackCount.
        return trackNumbers.length;
    }

    /**
     * Returns the hard-difficulty factor for a given track index.
     */
    public static float getHardFactor(int trackIndex) {
        // There is no bounds check: only indices 0 to 35 are valid.
        return hardFactors[trackIndex];
    }
}
