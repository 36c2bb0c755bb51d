/*
 * Builds three ColoredMesh objects on the first getInstance call, all from one shared cross
 * geometry, index list and set of texture coordinates. All three are tagged with the street type
 * at index 0 and differ only in color and alpha. Rope.draw picks the fill, outline or orange mesh
 * from its opacity argument. Each mesh is cleared before its upload, and the colors come from
 * GameSettings and the palette as they stand at that first call.
 */
package com.bravalix.paperrace.render;

import com.bravalix.paperrace.core.GameSettings;

/** Lazily built singleton holding the three colored variants of the rope mesh. */
public final class ShapeCache {

    static ShapeCache instance;

    final float unit_scale_d = 1.0f;

    /**
     * w1_d sets the spine depth (z = -0.1), and wz1 sets the small x and z offsets of the inner
     * vertices in the cross geometry.
     */
    final float w1_d = 0.1f;
    final float wz1 = 0.05f;

    final float md = 0.5f;
    final float mz = 0.5f;
    final float hd = 0.3f;

    /**
     * 24 xyz vertices in two blocks of 12; the second block repeats the first with x negated,
     * giving a mirrored left and right half.
     */
    float[] crossVertexData = new float[]{
            // -------------------------------------------------------
            0, 1, -w1_d,
            0, -1, -w1_d,
            wz1, 0.7f, 0,
            wz1, 0.7f, 0,
            0, -1, -w1_d,
            wz1, -1, 0,
            wz1, 0.7f, 0,
            w1_d, -mz, wz1,
            mz, -1, 0,
            wz1, 0.7f, 0,
            wz1, -1, 0,
            md, -1, 0,
            // -------------------------------------------------------
            0, 1, -w1_d,
            0, -1, -w1_d,
            -wz1, 0.7f, 0,
            -wz1, 0.7f, 0,
            0, -1, -w1_d,
            -wz1, -1, 0,
            -wz1, 0.7f, 0,
            -w1_d, -mz, wz1,
            -mz, -1, 0,
            -wz1, 0.7f, 0,
            -wz1, -1, 0,
            -md, -1, 0,
    };

    float[] crossExtraVertexData = {};

    final float texture_maxscale = 1.0f;
    final float texture_midscale = 0.65f;
    final float texture_minscale = 0.3f;

    final float texture_minor_scale = 0.1f;

    float[] crossTextureOrdinates = new float[]{
            texture_minscale, texture_minscale,
            texture_midscale, texture_midscale,

            texture_minscale, texture_minscale,
            texture_maxscale, texture_maxscale,

            texture_maxscale, texture_minscale,
            texture_midscale, texture_minscale,

            0.75f, 0.4f,
            0.75f, 0.75f,

            0.4f, 0.4f,
            1.1f, 1.1f,

            1.1f, 0.4f,
            0.75f, 0.4f,
    };

    /**
     * Eight triangles over vertices 0 to 23, taken three at a time in order, so no two triangles
     * share a vertex.
     */
    short[] crossindices = new short[]{
            (short) 0, (short) 1, (short) 2,
            (short) 3, (short) 4, (short) 5,

            (short) 6, (short) 7, (short) 8,
            (short) 9, (short) 10, (short) 11,

            (short) 12, (short) 13, (short) 14,
            (short) 15, (short) 16, (short) 17,

            (short) 18, (short) 19, (short) 20,
            (short) 21, (short) 22, (short) 23,
    };

    ColoredMesh fillMesh;
    ColoredMesh outlineMesh;
    ColoredMesh orangeMesh;

    private ShapeCache() {
        StreetGenerator.getInstance();
        LevelStatus ut = StreetGenerator.typeAt(0);

        fillMesh = new ColoredMesh();
        fillMesh.clearLists();
        // All three meshes share the same geometry. Fill uses ribbonFillColor with its own alpha,
        // outline uses ribbonOutlineColor with its alpha, orange uses alpha 1. Read once, so
        // later changes to them are not picked up.
        fillMesh.uploadTransformed(crossVertexData, crossindices, crossTextureOrdinates, ut, GameSettings.ribbonFillColor, GameSettings.ribbonFillColor.alpha);

        outlineMesh = new ColoredMesh();
        outlineMesh.clearLists();
        outlineMesh.uploadTransformed(crossVertexData, crossindices, crossTextureOrdinates, ut, GameSettings.ribbonOutlineColor, GameSettings.ribbonOutlineColor.alpha);

        orangeMesh = new ColoredMesh();
        orangeMesh.clearLists();
        // Orange takes the palette entry with an explicit alpha of 1 rather than the entry's own
        // alpha; getColor builds the palette table first if it does not exist yet.
        orangeMesh.uploadTransformed(crossVertexData, crossindices, crossTextureOrdinates, ut, ColorPalette.getColor(ColorSlot.ORANGE), 1f);
    }

    /**
     * Nothing is built before this first call, so whichever caller reaches it first triggers all
     * three uploads; later calls reuse the same meshes.
     */
    public static ShapeCache getInstance() {
        if (instance == null) {
            instance = new ShapeCache();
        }
        return instance;
    }
}
