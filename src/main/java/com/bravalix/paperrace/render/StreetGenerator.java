/*
 * Picks random street tile types from a seeded generator and converts a tile's unit coordinates
 * into normalised texture coordinates. reset seeds a Random from GameSettings.seedValue and draws
 * once, and each randomType call stores its pick in the static lastType. mapTexture reads that
 * stored pick whenever it is asked to map the generic STD_STREET type, so a random pick must exist
 * before STD_STREET is mapped. mapTexture then uses a lazily built ordinal table to send four
 * HINT_FULLVERSION types to the matching HINT_VELOX types, applies the type's quarter-turn
 * rotation and scales the result into the type's rectangle. getInstance hands out one shared
 * instance, while lastType and the lookup table are static and shared by all callers.
 */
package com.bravalix.paperrace.render;

import java.util.Random;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.geometry.Vector2;

/**
 * Only the Random is per instance; lastType, the ordinal table and the singleton reference are
 * static, so the street most recently drawn by any instance is the one mapTexture substitutes for
 * STD_STREET.
 */
public final class StreetGenerator {
    public static int index;
    /**
     * Street type returned by the latest randomType call, which mapTexture uses in place of
     * STD_STREET; it stays null until the first draw, and reset performs one draw so it is set
     * after any reset.
     */
    static LevelStatus lastType;
    /**
     * Holds the single instance once getInstance has run; it is never cleared in this class, so
     * later calls keep returning the same object.
     */
    private static StreetGenerator instance;
    /**
     * Cache of the ordinal table, null until buildOrdinalMap has filled it once; after that every
     * call returns this same array.
     */
    private static int[] ordinalMap;
    /**
     * Generator behind randomType; it is only assigned in reset, so reset must run before the
     * first randomType call or that call fails on a null generator.
     */
    Random random;

    /**
     * Looks up a LevelStatus by ordinal, falling back to the first constant for any index at or
     * past the end instead of failing.
     */
    public static LevelStatus typeAt(int idx) {
        // With N constants, typeAt(N) and typeAt(N + 5) both return values()[0], while a negative
        // idx is passed straight to the array and throws ArrayIndexOutOfBoundsException, so
        // callers must keep idx non-negative.
        return idx >= LevelStatus.values().length ? LevelStatus.values()[0] : LevelStatus.values()[idx];
    }

    /**
     * Writes into out the texture coordinate for point in of a tile of the given type, where in is
     * expected in the unit square; it returns nothing and touches only out and local copies.
     */
    public static void mapTexture(LevelStatus type, Vector2 in, Vector2 out) {
        int step;
        // The generic STD_STREET is drawn with whichever numbered street randomType picked last;
        // if no draw has happened, lastType is null and the ordinal call below throws a
        // NullPointerException.
        if (type == LevelStatus.STD_STREET) {
            type = lastType;
        }
        // The table maps each ordinal to a distinct label, and only labels 146 to 149 are tested
        // here, so every other type, including any whose entry was left at zero, keeps its own
        // rectangle and rotation.
        switch (buildOrdinalMap()[type.ordinal()]) {
            // Label 149 belongs to HINT_FULLVERSION4, so that type is drawn with the rectangle and
            // rotation of HINT_VELOX_4; cases 148, 147 and 146 do the same for HINT_FULLVERSION3,
            // 2 and 1.
            case 149:
                type = LevelStatus.HINT_VELOX_4;
                break;
            case 148:
                type = LevelStatus.HINT_VELOX_3;
                break;
            case 147:
                type = LevelStatus.HINT_VELOX_2;
                break;
            case 146:
                type = LevelStatus.HINT_VELOX_1;
                break;
            // Every label outside 146 to 149 lands here and leaves type unchanged.
            default:
                break;
        }
        // Both components are copied to locals before out is written, so the same Vector2 can be
        // passed as in and out without the first write corrupting the second read.
        float x = in.x;
        float y = in.y;
        // Rotate the coordinates by 90 degrees per rotation step
        if (type.rotation > 0) {
            step = 0;
            // Each pass maps (x, y) to (1 - y, x), so four passes return to the start: (0.2, 0.7)
            // becomes (0.3, 0.2), then (0.8, 0.3), then (0.7, 0.8), then (0.2, 0.7) again. A
            // rotation of 5 therefore looks the same as 1.
            while (step < type.rotation) {
                step++;
                // The temporary holds the new x because both new components come from the old
                // pair; assigning x first would make the new y read an already changed value.
                // Points in the unit square stay in it, and corners move to corners.
                float tmp = 1.0F - y;
                y = x;
                x = tmp;
            }
        }
        // Linear interpolation from the left edge towards the right edge, divided by the texture
        // width so the result is a fraction of the texture. For example left 64, right 128, width
        // 256 and x 0.5 give (64 + 32) / 256 = 0.375, while x 0 gives 0.25 and x 1 gives 0.5.
        out.x = (type.getLeft() + x * (type.getRight() - type.getLeft())) / type.getTextureWidth();
        // Same scheme vertically, going from top at y = 0 to bottom at y = 1, so which texture row
        // y = 0 reaches depends only on how top and bottom are ordered, not on any flip here.
        out.y = (type.getTop() + y * (type.getBottom() - type.getTop())) / type.getTextureHeight();
    }

    /**
     * Creates the instance on first use and returns the same object after that; the new instance
     * has no Random until reset is called on it.
     */
    public static StreetGenerator getInstance() {
        if (instance == null) {
            instance = new StreetGenerator();
        }
        return instance;
    }

    // Lazily built lookup table from LevelStatus ordinal to switch case value
    private static int[] buildOrdinalMap() {
        // Reading the cache into a local lets the method return the table it just built without a
        // second read of the static field.
        int[] map = ordinalMap;
        // The build runs only while the cache is empty, so the long list of assignments below
        // normally runs once per process.
        if (map == null) {
            // Sized to the number of constants, so every ordinal is a valid index; constants not
            // listed below keep the default 0, which matches no case in mapTexture.
            map = new int[LevelStatus.values().length];
            // Each assignment sits in its own try so that a constant missing from LevelStatus at
            // run time, which the JVM reports as NoSuchFieldError, skips just that entry and
            // leaves it at 0 rather than aborting the whole table.
            try {
                // The labels are arbitrary but distinct; in this class only mapTexture reads them,
                // and it acts on 146 to 149 alone, so the remaining numbers can change freely as
                // long as they avoid those four.
                map[LevelStatus.ACT_ARROW_UP.ordinal()] = 50;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_ARROW_UP1.ordinal()] = 88;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_ARROW_UP2.ordinal()] = 89;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_ARROW_UP3.ordinal()] = 90;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_ARROW_UPDOWN.ordinal()] = 51;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_ARROW_UPDOWN1.ordinal()] = 91;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_ARROW_UPDOWN2.ordinal()] = 92;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_ARROW_UPDOWN3.ordinal()] = 93;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_BOUNCE.ordinal()] = 54;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_FOG.ordinal()] = 53;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_FOG1.ordinal()] = 97;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_FOG2.ordinal()] = 98;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_FOG3.ordinal()] = 99;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_KARO.ordinal()] = 52;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_KARO1.ordinal()] = 94;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_KARO2.ordinal()] = 95;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ACT_KARO3.ordinal()] = 96;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ARROW_SHOW_DIRECTION0.ordinal()] = 55;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ARROW_SHOW_DIRECTION1.ordinal()] = 56;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ARROW_SHOW_DIRECTION2.ordinal()] = 57;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.ARROW_SHOW_DIRECTION3.ordinal()] = 58;
            } catch (NoSuchFieldError e) {
            }
            try {
                // AVATAR and AVATAR2 take 86 and 87, outside the remapped range, so mapTexture
                // draws them with their own rectangles.
                map[LevelStatus.AVATAR.ordinal()] = 86;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.AVATAR2.ordinal()] = 87;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.BACKGROUND_SIGN.ordinal()] = 100;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.BACKGROUND_SIGN_LIT.ordinal()] = 113;
            } catch (NoSuchFieldError e) {
            }
            try {
                // BARREL takes 168 from the block of object labels that runs from 150 to 173
                // across the list; none of these reach a case in mapTexture.
                map[LevelStatus.BARREL.ordinal()] = 168;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.BUTTON_JUMP.ordinal()] = 153;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.BUTTON_SLOW_DOWN.ordinal()] = 152;
            } catch (NoSuchFieldError e) {
            }
            try {
                // CHECKPOINT, FINISH and START use 37, 36 and 35, and the CM_ entries just below
                // use 44 to 49; all fall to the default branch.
                map[LevelStatus.CHECKPOINT.ordinal()] = 37;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.CM_BACK.ordinal()] = 47;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.CM_BOTTOM.ordinal()] = 49;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.CM_FRONT.ordinal()] = 45;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.CM_LEFT.ordinal()] = 46;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.CM_RIGHT.ordinal()] = 44;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.CM_TOP.ordinal()] = 48;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FARBVERLAUF_EINSEITIG.ordinal()] = 39;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FARBVERLAUF_ZWEISEITIG.ordinal()] = 38;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FINAL_BUTTON_BREAK.ordinal()] = 173;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FINAL_BUTTON_LEFT.ordinal()] = 171;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FINAL_BUTTON_RIGHT.ordinal()] = 172;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FINISH.ordinal()] = 36;
            } catch (NoSuchFieldError e) {
            }
            try {
                // FIRE00 to FIRE63 take the consecutive labels 174 to 237, one per frame name, and
                // like all labels outside 146 to 149 they leave the type unchanged in mapTexture.
                map[LevelStatus.FIRE00.ordinal()] = 174;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE01.ordinal()] = 175;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE02.ordinal()] = 176;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE03.ordinal()] = 177;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE04.ordinal()] = 178;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE05.ordinal()] = 179;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE06.ordinal()] = 180;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE07.ordinal()] = 181;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE08.ordinal()] = 182;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE09.ordinal()] = 183;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE10.ordinal()] = 184;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE11.ordinal()] = 185;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE12.ordinal()] = 186;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE13.ordinal()] = 187;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE14.ordinal()] = 188;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE15.ordinal()] = 189;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE16.ordinal()] = 190;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE17.ordinal()] = 191;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE18.ordinal()] = 192;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE19.ordinal()] = 193;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE20.ordinal()] = 194;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE21.ordinal()] = 195;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE22.ordinal()] = 196;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE23.ordinal()] = 197;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE24.ordinal()] = 198;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE25.ordinal()] = 199;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE26.ordinal()] = 200;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE27.ordinal()] = 201;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE28.ordinal()] = 202;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE29.ordinal()] = 203;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE30.ordinal()] = 204;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE31.ordinal()] = 205;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE32.ordinal()] = 206;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE33.ordinal()] = 207;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE34.ordinal()] = 208;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE35.ordinal()] = 209;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE36.ordinal()] = 210;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE37.ordinal()] = 211;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE38.ordinal()] = 212;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE39.ordinal()] = 213;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE40.ordinal()] = 214;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE41.ordinal()] = 215;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE42.ordinal()] = 216;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE43.ordinal()] = 217;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE44.ordinal()] = 218;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE45.ordinal()] = 219;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE46.ordinal()] = 220;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE47.ordinal()] = 221;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE48.ordinal()] = 222;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE49.ordinal()] = 223;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE50.ordinal()] = 224;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE51.ordinal()] = 225;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE52.ordinal()] = 226;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE53.ordinal()] = 227;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE54.ordinal()] = 228;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE55.ordinal()] = 229;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE56.ordinal()] = 230;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE57.ordinal()] = 231;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE58.ordinal()] = 232;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE59.ordinal()] = 233;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE60.ordinal()] = 234;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE61.ordinal()] = 235;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE62.ordinal()] = 236;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.FIRE63.ordinal()] = 237;
            } catch (NoSuchFieldError e) {
            }
            try {
                // The exclamation, X and ideal-line hint families occupy 62 to 85 and 114 to 121,
                // which keeps them clear of the four labels mapTexture remaps.
                map[LevelStatus.HINT_AUSRUFEZEICHEN0.ordinal()] = 62;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_AUSRUFEZEICHEN1.ordinal()] = 63;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_AUSRUFEZEICHEN2.ordinal()] = 64;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_AUSRUFEZEICHEN3.ordinal()] = 65;
            } catch (NoSuchFieldError e) {
            }
            try {
                // HINT_EASY, HINT_HARD and HINT_SLOW take 101 to 112 and their ON_FLOOR variants
                // 122 to 137, all handled by the default branch.
                map[LevelStatus.HINT_EASY_1.ordinal()] = 101;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_2.ordinal()] = 102;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_3.ordinal()] = 103;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_4.ordinal()] = 104;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_ON_FLOOR0_A.ordinal()] = 122;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_ON_FLOOR0_B.ordinal()] = 123;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_ON_FLOOR1_A.ordinal()] = 124;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_ON_FLOOR1_B.ordinal()] = 125;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_ON_FLOOR2_A.ordinal()] = 126;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_ON_FLOOR2_B.ordinal()] = 127;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_ON_FLOOR3_A.ordinal()] = 128;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_EASY_ON_FLOOR3_B.ordinal()] = 129;
            } catch (NoSuchFieldError e) {
            }
            try {
                // HINT_FULLVERSION1 to HINT_FULLVERSION4 receive 146 to 149, the exact case labels
                // in mapTexture; changing any of these four numbers without changing the matching
                // case stops that type from being redirected to its HINT_VELOX counterpart.
                map[LevelStatus.HINT_FULLVERSION1.ordinal()] = 146;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_FULLVERSION2.ordinal()] = 147;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_FULLVERSION3.ordinal()] = 148;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_FULLVERSION4.ordinal()] = 149;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_1.ordinal()] = 105;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_2.ordinal()] = 106;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_3.ordinal()] = 107;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_4.ordinal()] = 108;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_ON_FLOOR0_A.ordinal()] = 130;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_ON_FLOOR0_B.ordinal()] = 131;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_ON_FLOOR1_A.ordinal()] = 132;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_ON_FLOOR1_B.ordinal()] = 133;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_ON_FLOOR2_A.ordinal()] = 134;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_ON_FLOOR2_B.ordinal()] = 135;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_ON_FLOOR3_A.ordinal()] = 136;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_HARD_ON_FLOOR3_B.ordinal()] = 137;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE1_0.ordinal()] = 70;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE1_1.ordinal()] = 71;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE1_2.ordinal()] = 72;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE1_3.ordinal()] = 73;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE1_4.ordinal()] = 78;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE1_5.ordinal()] = 79;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE1_6.ordinal()] = 80;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE1_7.ordinal()] = 81;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE2_0.ordinal()] = 74;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE2_1.ordinal()] = 75;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE2_2.ordinal()] = 76;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE2_3.ordinal()] = 77;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE2_4.ordinal()] = 82;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE2_5.ordinal()] = 83;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE2_6.ordinal()] = 84;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE2_7.ordinal()] = 85;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE3_0.ordinal()] = 114;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE3_1.ordinal()] = 115;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE3_2.ordinal()] = 116;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE3_3.ordinal()] = 117;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE3_4.ordinal()] = 118;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE3_5.ordinal()] = 119;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE3_6.ordinal()] = 120;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_IDEALLINIE3_7.ordinal()] = 121;
            } catch (NoSuchFieldError e) {
            }
            try {
                // HINT_JUMP_1 to HINT_JUMP_4 take 138 to 141, just below the HINT_VELOX block, and
                // are not remapped.
                map[LevelStatus.HINT_JUMP_1.ordinal()] = 138;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_JUMP_2.ordinal()] = 139;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_JUMP_3.ordinal()] = 140;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_JUMP_4.ordinal()] = 141;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_SLOW_1.ordinal()] = 109;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_SLOW_2.ordinal()] = 110;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_SLOW_3.ordinal()] = 111;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_SLOW_4.ordinal()] = 112;
            } catch (NoSuchFieldError e) {
            }
            try {
                // HINT_VELOX_1 to HINT_VELOX_4 take 142 to 145, which no case tests, so they keep
                // their own rectangles; these are the targets the full-version hints are
                // redirected to.
                map[LevelStatus.HINT_VELOX_1.ordinal()] = 142;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_VELOX_2.ordinal()] = 143;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_VELOX_3.ordinal()] = 144;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_VELOX_4.ordinal()] = 145;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_X0.ordinal()] = 66;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_X1.ordinal()] = 67;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_X2.ordinal()] = 68;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HINT_X3.ordinal()] = 69;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.HYDRANT.ordinal()] = 169;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.IMPOSTER_HAUS.ordinal()] = 166;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_DACH.ordinal()] = 165;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_FENSTER1.ordinal()] = 154;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_FENSTER2.ordinal()] = 155;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_FENSTER3.ordinal()] = 156;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_FENSTER4.ordinal()] = 157;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_GITTER.ordinal()] = 164;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_STEIN.ordinal()] = 162;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_TUER1.ordinal()] = 158;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_TUER2.ordinal()] = 159;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_TUER3.ordinal()] = 160;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_TUER4.ordinal()] = 161;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SCHR_UHR.ordinal()] = 163;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SPECIAL_ARRO270.ordinal()] = 43;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SPECIAL_ARROW0.ordinal()] = 40;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SPECIAL_ARROW180.ordinal()] = 42;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SPECIAL_ARROW90.ordinal()] = 41;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.SPEEDUP_RING.ordinal()] = 167;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.START.ordinal()] = 35;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_BALUSTRADE_WITH_BORDER.ordinal()] = 61;
            } catch (NoSuchFieldError e) {
            }
            try {
                // STD_STREET's label is read only if lastType itself were STD_STREET, because
                // mapTexture swaps STD_STREET for lastType before the lookup, and randomType only
                // returns the numbered STD_STREET0 to STD_STREET31.
                map[LevelStatus.STD_STREET.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                // The numbered streets take 2 to 33 in numeric order, STD_STREETn getting n + 2,
                // even though they are assigned here in text order (0, 1, 10, 11, and so on);
                // these are the types randomType returns.
                map[LevelStatus.STD_STREET0.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET1.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET10.ordinal()] = 12;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET11.ordinal()] = 13;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET12.ordinal()] = 14;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET13.ordinal()] = 15;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET14.ordinal()] = 16;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET15.ordinal()] = 17;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET16.ordinal()] = 18;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET17.ordinal()] = 19;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET18.ordinal()] = 20;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET19.ordinal()] = 21;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET2.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET20.ordinal()] = 22;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET21.ordinal()] = 23;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET22.ordinal()] = 24;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET23.ordinal()] = 25;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET24.ordinal()] = 26;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET25.ordinal()] = 27;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET26.ordinal()] = 28;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET27.ordinal()] = 29;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET28.ordinal()] = 30;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET29.ordinal()] = 31;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET3.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET30.ordinal()] = 32;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET31.ordinal()] = 33;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET4.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET5.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET6.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET7.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET8.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET9.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
            }
            try {
                // STD_STREET_EMPTY, the border-only street and the balustrade take 34, 60 and 61
                // and fall to the default branch like the numbered streets.
                map[LevelStatus.STD_STREET_EMPTY.ordinal()] = 34;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_STREET_ONLY_BORDER.ordinal()] = 60;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_TESA1.ordinal()] = 150;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.STD_TESA2.ordinal()] = 151;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.TEXT_PAPERRACE.ordinal()] = 170;
            } catch (NoSuchFieldError e) {
            }
            try {
                // WATER00 to WATER29 take the consecutive labels 238 to 267, the highest in the
                // table, and are not remapped.
                map[LevelStatus.WATER00.ordinal()] = 238;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER01.ordinal()] = 239;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER02.ordinal()] = 240;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER03.ordinal()] = 241;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER04.ordinal()] = 242;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER05.ordinal()] = 243;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER06.ordinal()] = 244;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER07.ordinal()] = 245;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER08.ordinal()] = 246;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER09.ordinal()] = 247;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER10.ordinal()] = 248;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER11.ordinal()] = 249;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER12.ordinal()] = 250;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER13.ordinal()] = 251;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER14.ordinal()] = 252;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER15.ordinal()] = 253;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER16.ordinal()] = 254;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER17.ordinal()] = 255;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER18.ordinal()] = 256;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER19.ordinal()] = 257;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER20.ordinal()] = 258;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER21.ordinal()] = 259;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER22.ordinal()] = 260;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER23.ordinal()] = 261;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER24.ordinal()] = 262;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER25.ordinal()] = 263;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER26.ordinal()] = 264;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER27.ordinal()] = 265;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER28.ordinal()] = 266;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[LevelStatus.WATER29.ordinal()] = 267;
            } catch (NoSuchFieldError e) {
            }
            try {
                // WHITE takes 59; after this last entry every listed constant present at run time
                // has a non-zero label.
                map[LevelStatus.WHITE.ordinal()] = 59;
            } catch (NoSuchFieldError e) {
            }
            // The cache is filled only after every entry is set, so a later call finds a complete
            // table and skips the rebuild; until this line runs, each call starts a fresh build.
            ordinalMap = map;
        }
        // Returns either the cached table or the one just built, which are the same array once the
        // cache is set.
        return map;
    }

    /**
     * Restarts the street sequence: because the generator is reseeded from GameSettings.seedValue
     * each time, the same seed always replays the same series of street types.
     */
    public final void reset() {
        // A new Random is created rather than reseeding the old one, so any earlier generator on
        // this instance is replaced outright.
        this.random = new Random(GameSettings.seedValue);
        // The draw here is discarded by this method, but it sets lastType so STD_STREET can be
        // mapped right away; it also uses up one value, so the first type a caller gets from
        // randomType after reset is the second draw for that seed.
        randomType();
    }

    /**
     * Draws one of the 32 numbered street types and records it in lastType before returning it;
     * requires reset to have run on this instance first.
     */
    public final LevelStatus randomType() {
        LevelStatus ret;
        // nextInt(32) yields 0 to 31 with equal chance, and each value n selects STD_STREETn, so
        // every numbered street is equally likely on each draw.
        switch (this.random.nextInt(32)) {
            case 0:
                ret = LevelStatus.STD_STREET0;
                break;
            case 1:
                ret = LevelStatus.STD_STREET1;
                break;
            case 2:
                ret = LevelStatus.STD_STREET2;
                break;
            case 3:
                ret = LevelStatus.STD_STREET3;
                break;
            case 4:
                ret = LevelStatus.STD_STREET4;
                break;
            case 5:
                ret = LevelStatus.STD_STREET5;
                break;
            case 6:
                ret = LevelStatus.STD_STREET6;
                break;
            case 7:
                ret = LevelStatus.STD_STREET7;
                break;
            case 8:
                ret = LevelStatus.STD_STREET8;
                break;
            case 9:
                ret = LevelStatus.STD_STREET9;
                break;
            case 10:
                ret = LevelStatus.STD_STREET10;
                break;
            case 11:
                ret = LevelStatus.STD_STREET11;
                break;
            case 12:
                ret = LevelStatus.STD_STREET12;
                break;
            case 13:
                ret = LevelStatus.STD_STREET13;
                break;
            case 14:
                ret = LevelStatus.STD_STREET14;
                break;
            case 15:
                ret = LevelStatus.STD_STREET15;
                break;
            case 16:
                ret = LevelStatus.STD_STREET16;
                break;
            case 17:
                ret = LevelStatus.STD_STREET17;
                break;
            case 18:
                ret = LevelStatus.STD_STREET18;
                break;
            case 19:
                ret = LevelStatus.STD_STREET19;
                break;
            case 20:
                ret = LevelStatus.STD_STREET20;
                break;
            case 21:
                ret = LevelStatus.STD_STREET21;
                break;
            case 22:
                ret = LevelStatus.STD_STREET22;
                break;
            case 23:
                ret = LevelStatus.STD_STREET23;
                break;
            case 24:
                ret = LevelStatus.STD_STREET24;
                break;
            case 25:
                ret = LevelStatus.STD_STREET25;
                break;
            case 26:
                ret = LevelStatus.STD_STREET26;
                break;
            case 27:
                ret = LevelStatus.STD_STREET27;
                break;
            case 28:
                ret = LevelStatus.STD_STREET28;
                break;
            case 29:
                ret = LevelStatus.STD_STREET29;
                break;
            case 30:
                ret = LevelStatus.STD_STREET30;
                break;
            case 31:
                ret = LevelStatus.STD_STREET31;
                break;
            // Never reached, since the bound of 32 limits the draw to the cases above, but it
            // keeps ret definitely assigned as Java requires before the assignment to lastType.
            default:
                ret = LevelStatus.STD_STREET0;
                break;
        }
        // Stored before returning so mapTexture, which reads lastType for STD_STREET, draws the
        // street that was handed out last; the field is static, so this overwrites the pick of any
        // other instance.
        lastType = ret;
        return ret;
    }
}
