/*
 * Classifies track tile ids as boost, fire or obstacle, and looks up texture corners for a
 * LevelStatus region.
 */
package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.geometry.Vector2;
import com.bravalix.paperrace.mesh.TrackObject;
import com.bravalix.paperrace.render.LevelStatus;
import com.bravalix.paperrace.render.StreetGenerator;

public final class TrackPoints {
    static Vector2 tmpUVA = new Vector2();
    static Vector2 tmpUVB = new Vector2();

    /**
     * Maps the unit square's corners (0, 0) and (1, 1) through the region's texture mapping into
     * result[0..3]. result needs at least four slots, and the static temporaries make all calls
     * share state.
     */
    public static void fillBounds(float[] result, LevelStatus triIndex) {
        tmpUVA.set(0.0F, 0.0F);
        StreetGenerator.getInstance();
        StreetGenerator.mapTexture(triIndex, tmpUVA, tmpUVB);
        result[0] = tmpUVB.x;
        result[1] = tmpUVB.y;
        tmpUVA.set(1.0F, 1.0F);
        StreetGenerator.getInstance();
        StreetGenerator.mapTexture(triIndex, tmpUVA, tmpUVB);
        result[2] = tmpUVB.x;
        result[3] = tmpUVB.y;
    }

    public static final boolean isBoostId(int id) {
        return id == 149 || id == 150;
    }

    public static final boolean isBoost(TrackObject trackObject) {
        return isBoostId(trackObject.tileType);
    }

    public static final boolean isFireId(int id) {
        // Relies on FIRE00 through FIRE37 being contiguous in LevelStatus's declaration order.
        return id >= LevelStatus.FIRE00.ordinal() && id <= LevelStatus.FIRE37.ordinal();
    }

    public static final boolean isFire(TrackObject trackObject) {
        return isFireId(trackObject.tileType);
    }

    /**
     * Ids are compared with LevelStatus ordinals, so tileType must hold an ordinal for these
     * checks to match.
     */
    public static final boolean isObstacleId(int id) {
        return isFireId(id) || id == LevelStatus.BARREL.ordinal() || id == LevelStatus.HYDRANT.ordinal();
    }
}
