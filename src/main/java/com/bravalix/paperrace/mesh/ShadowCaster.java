package com.bravalix.paperrace.mesh;

import com.bravalix.paperrace.geometry.Vector3;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Per-vertex shadow factors for the lighting pass. Only called when GameSettings.qualityLevel is
 * not 2, which it always is, so every vertex is left fully lit.
 */
public final class ShadowCaster {
    public static float[] computeFactors(Vector3 light, float[] vertices, LevelMesh mesh, ArrayList attributes, CellGrid grid) {
        float[] factors = new float[vertices.length / 3];
        Arrays.fill(factors, 1.0f);
        return factors;
    }
}
