/*
 * Builds a trail's drawing resources once, at construction. It makes a textured mesh pre-filled
 * with 300 placeholder vertices at the origin, red for variant 0 and green otherwise, at alpha
 * 0.6. It also preallocates pools of 50 four-corner segment slots and 50 trail points. A static
 * counter gives each new trail its own phase offset. The mesh is cleared, filled and then built,
 * in that order.
 */
package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.geometry.Vector2;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.render.ColorPalette;
import com.bravalix.paperrace.render.ColorSlot;
import com.bravalix.paperrace.render.LevelStatus;
import com.bravalix.paperrace.render.StreetGenerator;
import com.bravalix.paperrace.render.TexturedMesh;
import com.bravalix.paperrace.render.Vec4;

public final class SkidMarkTrail {
    /**
     * Shared by all instances and incremented once per construction; this class never decrements
     * it.
     */
    static int instanceCount = 0;
    static int visibleSegments = 20;
    float phase = 0.0f;
    TexturedMesh mesh = new TexturedMesh();
    /**
     * Holds 50 slots of four corners each. The corner vectors are created at the end of the
     * constructor, after the mesh is built.
     */
    Vector3[][] segmentSlots = new Vector3[50][4];
    int segmentIndex = 0;
    float speed = 0.0f;
    Vector3 cursor = new Vector3();
    StreetGenerator renderPath = new StreetGenerator();
    Vector3 pointA;
    Vector3 pointB;
    Vector3 pointC;
    Vector3 pointD;
    Vector3 pointE;
    Vector3 pointF;
    Vector3 pointG;
    int trailCount;
    int trailIndex;
    Vector3[] trailPoints;
    Vector3 tmpA;
    Vector3 tmpB;
    Vector3 tmpC;
    Vector3 tmpD;
    Vector3 tmpE;
    int maxSegments;
    int currentSegment;
    int variant;
    /**
     * Six indices over four corners, forming two triangles, (0, 1, 2) and (1, 3, 2), that share
     * the edge between corners 1 and 2.
     */
    static final int[] SEGMENT_ORDER = {0, 1, 2, 1, 3, 2};
    /**
     * Static, so every instance uses the same array.
     */
    static float[] vertexBuffer = new float[18];

    public SkidMarkTrail(int variant2) {
        this.pointA = new Vector3();
        this.pointB = new Vector3();
        this.pointC = new Vector3();
        this.pointD = new Vector3();
        this.pointE = new Vector3();
        this.pointF = new Vector3();
        this.pointG = new Vector3();
        this.trailCount = 50;
        this.trailIndex = 0;
        this.trailPoints = new Vector3[this.trailCount];
        this.tmpA = new Vector3();
        this.tmpB = new Vector3();
        this.tmpC = new Vector3();
        this.tmpD = new Vector3();
        this.tmpE = new Vector3();
        this.maxSegments = 50;
        this.currentSegment = 0;
        this.variant = variant2;
        this.trailIndex = 0;
        for (int i = 0; i < this.trailCount; i++) {
            this.trailPoints[i] = new Vector3();
        }
        this.mesh.clearLists();
        instanceCount++;
        // phase starts at 0, so the first trail gets 111.1137, the second 222.2274, and so on.
        this.phase += 111.1137f * ((float) instanceCount);
        Vector2 a = new Vector2();
        Vector2 b = new Vector2();
        // pre-fill the mesh with placeholder vertices, red for variant 0, green otherwise
        for (int y = 0; y < 100; y++) {
            a.set(0.5f, 0.0f);
            StreetGenerator.mapTexture(LevelStatus.AVATAR2, a, b);
            float u1 = b.x;
            float v1 = b.y;
            // The second lookup takes the already mapped u1 as its input x, with y = 1. Every
            // vertex then uses u2 with either v1 or v2.
            a.set(u1, 1.0f);
            StreetGenerator.mapTexture(LevelStatus.AVATAR2, a, b);
            float u2 = b.x;
            float v2 = b.y;
            Vec4 color = variant2 == 0 ? ColorPalette.getColor(ColorSlot.RED) : ColorPalette.getColor(ColorSlot.GREEN);
            float alpha = 0.6f;
            // Even rows add vertices with v1, v2, v1 and odd rows with v2, v2, v1, so 100 rows
            // give 300 vertices.
            switch (y % 2) {
                case 0:
                    this.mesh.addVertex(0.0f, 0.0f, 0.0f, color.red, color.green, color.blue, alpha, u2, v1);
                    this.mesh.addVertex(0.0f, 0.0f, 0.0f, color.red, color.green, color.blue, alpha, u2, v2);
                    this.mesh.addVertex(0.0f, 0.0f, 0.0f, color.red, color.green, color.blue, alpha, u2, v1);
                    break;
                case 1:
                    this.mesh.addVertex(0.0f, 0.0f, 0.0f, color.red, color.green, color.blue, alpha, u2, v2);
                    this.mesh.addVertex(0.0f, 0.0f, 0.0f, color.red, color.green, color.blue, alpha, u2, v2);
                    this.mesh.addVertex(0.0f, 0.0f, 0.0f, color.red, color.green, color.blue, alpha, u2, v1);
                    break;
            }
        }
        this.mesh.buildFromLists();
        for (int y2 = 0; y2 < 50; y2++) {
            this.segmentSlots[y2][0] = new Vector3();
            this.segmentSlots[y2][1] = new Vector3();
            this.segmentSlots[y2][2] = new Vector3();
            this.segmentSlots[y2][3] = new Vector3();
        }
    }
}
