/*
 * Builds a textured, vertex-lit triangle mesh from a three-dimensional grid of cells plus a list
 * of track objects, and draws it in up to four chunks. rebuild first recomputes level bounds,
 * level effects, the spatial bucket grid and a per-cell neighbour table. It then collects geometry
 * from cells, objects and level effects into boxed lists and copies them into the temporary float
 * arrays held in fields. applyLighting fills texture coordinates and colors in those arrays, and
 * buildChunk copies slices of them into direct buffers, so lighting must run before chunking. draw
 * renders whatever the last rebuild produced.
 */
package com.bravalix.paperrace.mesh;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Index;
import com.bravalix.paperrace.geometry.IntVector3;
import com.bravalix.paperrace.geometry.Vector2;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.render.ColorPalette;
import com.bravalix.paperrace.render.ColorSlot;
import com.bravalix.paperrace.render.ObstacleField;
import com.bravalix.paperrace.render.LevelStatus;
import com.bravalix.paperrace.render.StreetGenerator;
import com.bravalix.paperrace.render.Vec4;
import com.bravalix.paperrace.scene.TrackPoints;
import com.bravalix.paperrace.vehicle.Car;
import com.bravalix.paperrace.vehicle.VertexData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * Cell, tile and neighbour arrays are indexed [x][y][z] and sized by sizeX, sizeY and sizeZ from
 * the constructor. Every grid read goes through cellAt, which yields null outside that box.
 */
public final class LevelMesh {
    /**
     * Grid of cell contents. A null entry is an empty cell: it adds no geometry and is ignored by
     * the bounds and effect scans.
     */
    public com.bravalix.paperrace.vehicle.Car[][][] cells;
    public Tile[][][] tiles;
    /**
     * Per-cell offset lists built by rebuild. An entry stays null when none of the scanned
     * neighbouring cells carries a surface.
     */
    public MeshData[][][] neighbours;
    com.bravalix.paperrace.scene.BallMotion host;
    public com.bravalix.paperrace.render.LightManager lighting;
    public CellGrid grid;
    public ArrayList entities;
    /**
     * Index bounds of occupied cells, recomputed by rebuild. They stay at the Integer sentinels
     * when no cell is occupied.
     */
    public int minX, maxX, minY, maxY, minZ, maxZ;
    public int sizeX, sizeY, sizeZ;
    /**
     * The float arrays here, from colors down to texCoords, exist only while rebuild runs. They
     * hold 4 color floats, 3 position floats and 2 texture floats per vertex, and rebuild sets
     * them back to null once the buffers are built.
     */
    public float[] colors;
    public float[] brightColors;
    float[] vertices;
    public float[] ambient;
    float[] shadowFactors;
    float[] texCoords;
    /**
     * One slot per chunk, so at most four chunks are drawn. draw reads only the first chunkCount
     * slots.
     */
    protected FloatBuffer[] positionBuffers;
    protected FloatBuffer[] texBuffers;
    protected FloatBuffer[] colorBuffers;
    protected FloatBuffer[] brightColorBuffers;
    protected ShortBuffer[] indexBuffers;
    public ObstacleField obstacles;
    /**
     * Scratch objects reused for every vertex in applyLighting, so no new vector or color is
     * allocated per vertex.
     */
    Vector3 positionVector;
    Vector3 normalVector;
    Vec4 tempColor;

    // Chunking state
    int chunkCount;

    StreetGenerator projector;
    Vector2 texPoint;
    Vector2 texResult;

    int[] bufferNames;
    int[] indexNames;

    /**
     * Allocates the grids and scratch objects only. No geometry or buffers exist until rebuild is
     * called, and the bounds start at sentinels that the first occupied cell replaces.
     */
    public LevelMesh(int width, int depth, int height, com.bravalix.paperrace.scene.BallMotion host) {
        this.minX = Integer.MAX_VALUE;
        this.maxX = Integer.MIN_VALUE;
        this.minY = Integer.MAX_VALUE;
        this.maxY = Integer.MIN_VALUE;
        this.minZ = Integer.MAX_VALUE;
        this.maxZ = Integer.MIN_VALUE;
        this.lighting = new com.bravalix.paperrace.render.LightManager();
        this.entities = new ArrayList();
        this.chunkCount = 0;
        this.positionBuffers = new FloatBuffer[4];
        this.texBuffers = new FloatBuffer[4];
        this.colorBuffers = new FloatBuffer[4];
        this.brightColorBuffers = new FloatBuffer[4];
        this.indexBuffers = new ShortBuffer[4];
        this.normalVector = new Vector3();
        this.positionVector = new Vector3();
        this.tempColor = new Vec4(0.0f, 0.0f, 0.0f, 0.0f);
        this.projector = new StreetGenerator();
        this.texPoint = new Vector2();
        this.texResult = new Vector2();
        this.bufferNames = new int[1];
        this.indexNames = new int[1];
        
        this.host = host;
        this.sizeX = width;
        this.sizeY = depth;
        this.sizeZ = height;
        this.cells = new com.bravalix.paperrace.vehicle.Car[this.sizeX][this.sizeY][this.sizeZ];
        this.tiles = new Tile[this.sizeX][this.sizeY][this.sizeZ];
        this.neighbours = new MeshData[this.sizeX][this.sizeY][this.sizeZ];
        this.grid = new CellGrid(this.sizeX, this.sizeY, this.sizeZ);
    }

    // --- Helper: compute vertex range for chunking ---
    private static void computeRange(int triStart, int triEnd,
                                     Index triStartOut, Index triEndOut,
                                     Index minVertexOut, Index maxVertexOut,
                                     ArrayList indices) {
        int lo = (int) indices.get(triStart);
        int hi = (int) indices.get(triEnd - 1);
        for (int i = triStart; i < triEnd; i++) {
            int idx = (int) indices.get(i);
            if (idx > hi) {
                hi = idx;
            }
            if (idx < lo) {
                lo = idx;
            }
        }
        triStartOut.value = triStart;
        triEndOut.value = triEnd;
        minVertexOut.value = lo;
        maxVertexOut.value = hi + 1;
    }

    /**
     * Turns one slice of the index list and its vertex span [minVtx, maxVtx) into direct
     * native-order buffers stored in slot chunk. It reads the vertices, texCoords, colors and
     * brightColors arrays, which applyLighting must already have filled.
     */
    private void buildChunk(int chunk,
                            ArrayList indices,
                            ArrayList attributes,
                            int minVtx, int maxVtx,
                            int triStart, int triEnd) {
        // The array is as long as the whole index list, but only positions triStart to triEnd - 1
        // are written and uploaded.
        short[] short_indices = new short[indices.size()];

        // Convert indices to short, offset by minVtx
        for (int i = triStart; i < triEnd; i++) {
            // Rebasing by minVtx makes the chunk's indices point into its own buffers, which start
            // at vertex minVtx. For example, index 30000 in a chunk whose span starts at 29000
            // becomes 1000.
            short_indices[i] = (short)((int) indices.get(i) - minVtx);
        }

        // Subtle per-vertex wave perturbation
        for (int i = minVtx; i < maxVtx; i++) {
            boolean doProcessing = true;

            // Vertices with style 1 or 3, style 2 vertices whose cell touches the ground, and boost
            // points are left unperturbed.
            if (((VertexData) attributes.get(i)).style == 1) {
                doProcessing = false;
            }
            if (((VertexData) attributes.get(i)).style == 2 &&
                    ((VertexData) attributes.get(i)).cell.shape.touchingGround) {
                doProcessing = false;
            }
            if (((VertexData) attributes.get(i)).style == 3) {
                doProcessing = false;
            }
            if (TrackPoints.isBoostId(((VertexData) attributes.get(i)).tile)) {
                doProcessing = false;
            }
            if (doProcessing) {
                vertices[i * 3 + 0] += Math.sin((vertices[i * 3 + 0] +
                        vertices[i * 3 + 1] * vertices[i * 3 + 2]) * 11111) * 0.05f;
                vertices[i * 3 + 1] += Math.sin((vertices[i * 3 + 0] * vertices[i * 3 + 1] +
                        vertices[i * 3 + 2]) * 13379) * 0.05f;
                vertices[i * 3 + 2] += Math.sin((vertices[i * 3 + 0] + vertices[i * 3 + 1] +
                        vertices[i * 3 + 2]) * 1773) * 0.05f;
            }
        }

        // Upload position, texture, normal and color buffers
        int size = 3 * maxVtx - 3 * minVtx;
        ByteBuffer p = ByteBuffer.allocateDirect(size * 4);
        p.order(ByteOrder.nativeOrder());
        positionBuffers[chunk] = p.asFloatBuffer();
        // Each buffer is rewound after the bulk put so the renderer reads from the first element.
        positionBuffers[chunk].position(0);
        positionBuffers[chunk].put(vertices, minVtx * 3, size);
        positionBuffers[chunk].position(0);

        ByteBuffer t = ByteBuffer.allocateDirect(2 * size * 4 / 3);
		t.order(ByteOrder.nativeOrder());
        texBuffers[chunk] = t.asFloatBuffer();
        texBuffers[chunk].position(0);
        texBuffers[chunk].put(texCoords, minVtx * 2, 2 * maxVtx - 2 * minVtx);
        texBuffers[chunk].position(0);

        ByteBuffer n = ByteBuffer.allocateDirect(4 * size * 4 / 3);
        n.order(ByteOrder.nativeOrder());
        brightColorBuffers[chunk] = n.asFloatBuffer();
        brightColorBuffers[chunk].position(0);
        brightColorBuffers[chunk].put(brightColors, minVtx * 4, 4 * maxVtx - 4 * minVtx);
        brightColorBuffers[chunk].position(0);

        ByteBuffer c = ByteBuffer.allocateDirect(4 * size * 4 / 3);
        c.order(ByteOrder.nativeOrder());
        colorBuffers[chunk] = c.asFloatBuffer();
        colorBuffers[chunk].position(0);
        colorBuffers[chunk].put(colors, minVtx * 4, 4 * maxVtx - 4 * minVtx);
        colorBuffers[chunk].position(0);

        // Upload index buffer
        ByteBuffer il = ByteBuffer.allocateDirect((triEnd - triStart) * 2);
		il.order(ByteOrder.nativeOrder());
        indexBuffers[chunk] = il.asShortBuffer();
        indexBuffers[chunk].position(0);
        indexBuffers[chunk].put(short_indices, triStart, triEnd - triStart);
        indexBuffers[chunk].position(0);

        // Interleaved copy of position, color and texture data (result unused)
        int num_vert = 3 * (size / 3);
        float[] interleaved = new float[num_vert * 3];

        for (int i = 0; i < size / 3; i++) {
            // vertex
            interleaved[i * 9 + 0] = positionBuffers[chunk].get(i * 3 + 0);
            interleaved[i * 9 + 1] = positionBuffers[chunk].get(i * 3 + 1);
            interleaved[i * 9 + 2] = positionBuffers[chunk].get(i * 3 + 2);

            // color (4 components)
            interleaved[i * 3 + 3] = colorBuffers[chunk].get(i * 4 + 0);
            interleaved[i * 3 + 4] = colorBuffers[chunk].get(i * 4 + 1);
            interleaved[i * 3 + 5] = colorBuffers[chunk].get(i * 4 + 2);
            interleaved[i * 3 + 6] = colorBuffers[chunk].get(i * 4 + 3);

            // uv (2 components)
            interleaved[i * 3 + 7] = texBuffers[chunk].get(i * 2 + 0);
            interleaved[i * 3 + 8] = texBuffers[chunk].get(i * 2 + 1);
        }
    }

    /**
     * Copies the boxed positions into vertices, maps texture coordinates through StreetGenerator,
     * and, unless qualityLevel is 2, computes a final RGBA color per vertex in colors. vertices2
     * is the flat position list, three floats per vertex, and vertexData2 holds one entry per
     * vertex in the same order.
     */
    private void applyLighting(ArrayList vertices2, ArrayList vertexData2, int num_vert) {
        // Fill vertex positions
        int sz = vertices2.size();
        for (int i = 0; i < sz; i++) {
            // The vertices array must already be sized to vertices2.size(), which rebuild does
            // just before calling this.
            vertices[i] = (float)(Float) vertices2.get(i);
        }

        // Compute texture coordinates
        for (int i = 0; i < num_vert; i++) {
            // Texture coordinates come from the vertex's u and v, mapped into the sprite
            // region for its tile type.
            texPoint.x = ((VertexData) vertexData2.get(i)).u;
            texPoint.y = ((VertexData) vertexData2.get(i)).v;
            // The tile id selects the atlas region. mapTexture writes its result into texResult,
            // which is reused for every vertex.
            LevelStatus t = StreetGenerator.typeAt(((VertexData) vertexData2.get(i)).tile);
            com.bravalix.paperrace.render.StreetGenerator.mapTexture(t, texPoint, texResult);
            texCoords[i * 2 + 0] = texResult.x;
            texCoords[i * 2 + 1] = texResult.y;
        }

        com.bravalix.paperrace.menu.RaceState.addTick();
        // At quality level 2 no vertex colors are computed here; rebuild loads both color sets
        // from FloatLoader instead.
        if (GameSettings.qualityLevel != 2) {
            // Compute vertex colors from lighting
            float[] orig_colors = new float[colors.length];
            // Alpha is kept here because the shading passes below overwrite colors[i * 4 + 3] with
            // this value.
            float[] opacity = new float[vertices2.size() / 3];

            for (int i = 0; i < num_vert; i++) {
                float vx = vertices[i * 3 + 0];
                float vy = vertices[i * 3 + 1];
                float vz = vertices[i * 3 + 2];
                Car tcar = ((VertexData) vertexData2.get(i)).cell;
                int mesh_x = 0, mesh_y = 0, mesh_z = 0;

                // Without a cell, the truncated position stands in for the cell slot. With one,
                // the cell's slot is used, so vertex positions are relative to slot units.
                if (tcar == null) {
                    mesh_x = (int) vertices[i * 3 + 0];
                    mesh_y = (int) vertices[i * 3 + 1];
                    mesh_z = (int) vertices[i * 3 + 2];
                } else {
                    mesh_x = tcar.slotX;
                    mesh_y = tcar.slotY;
                    mesh_z = tcar.slotZ;
                }

                // Vertex normal
                if (((VertexData) vertexData2.get(i)).normal != null) {
                    normalVector.copy(((VertexData) vertexData2.get(i)).normal);
                } else if (tcar != null) {
                    normalVector.set(vx - mesh_x, vy - mesh_y, vz - mesh_z);
                    normalVector.copy(tcar.normalAt(
                            new Vector3(vx - mesh_x, vy - mesh_y, vz - mesh_z)));
                } else {
                    normalVector.set(0, 0, 1.0f);
                }

                // Get base color
                tempColor.set(colors[i * 4 + 0], colors[i * 4 + 1], colors[i * 4 + 2], colors[i * 4 + 3]);

                // Color from the cell's color code
                if (tcar != null) {
                    int colorCode = tcar.track.colorIndex;
                    Vec4 col = ColorPalette.getColor(colorCode);
                    // Unless shadowShading or grayShading is set, both shadow palette entries are
                    // drawn with the street color.
                    if (!GameSettings.shadowShading && !GameSettings.grayShading) {
                        if (colorCode == ColorPalette.indexOf(ColorSlot.SHADOW_DARK) ||
                            colorCode == ColorPalette.indexOf(ColorSlot.SHADOW_LIGHT)) {
                            col = ColorPalette.getColor(ColorSlot.STREET);
                        }
                    }
                    tempColor.red = col.red;
                    tempColor.green = col.green;
                    tempColor.blue = col.blue;
                    tempColor.alpha = col.alpha;
                }

                // Per-vertex style color override
                boolean is_main_car = false;
                int stylized_colour_id = 0;
                int style_id = 0;
                style_id = ((VertexData) vertexData2.get(i)).style;
                stylized_colour_id = ((VertexData) vertexData2.get(i)).colorIndex;

                // These style ids replace the cell color with the palette entry named by the
                // vertex's colorIndex. Style 1 is also lit as the main car.
                if (style_id == 0 || style_id == 1 || style_id == 3 || style_id == 5 || style_id == 4) {
                    int stylized_colour_index = stylized_colour_id;
                    Vec4 colour_stylized = ColorPalette.getColor(stylized_colour_index);
                    tempColor.red = colour_stylized.red;
                    tempColor.green = colour_stylized.green;
                    tempColor.blue = colour_stylized.blue;
                    tempColor.alpha = colour_stylized.alpha;
                }

                if (style_id == 1) {
                    is_main_car = true;
                }

                // Apply lighting
                positionVector.set(vx, vy, vz);
                // ambient is passed along with the vertex index i. The shading passes below read
                // four ambient floats per vertex at i * 4.
                lighting.applyLighting(positionVector, normalVector, tempColor, ambient, i, is_main_car);
                colors[i * 4 + 0] = tempColor.red;
                colors[i * 4 + 1] = tempColor.green;
                colors[i * 4 + 2] = tempColor.blue;
                colors[i * 4 + 3] = tempColor.alpha;

                if (style_id == 5) {
                    opacity[i] = com.bravalix.paperrace.scene.LevelInfo.overlayAlpha;
                } else {
                    opacity[i] = tempColor.alpha;
                }
            }

            com.bravalix.paperrace.menu.RaceState.addTick();

            // Dirty points effect
            float dirtyPointsIntensity = com.bravalix.paperrace.core.GameSettings.dirtyPointsIntensity;
            float dirtyPointsRange = com.bravalix.paperrace.core.GameSettings.dirtyPointsRange;
            Vec4 dirtC = ColorPalette.getColor(ColorSlot.DIRTY_POINTS);
            // Picks num_vert * intensity vertices at random, and the same vertex can be picked
            // more than once. Each pick scales RGB by DIRTY_POINTS plus a random amount below
            // dirtyPointsRange. For example, 1000 vertices at intensity 0.1 give 100 picks, and
            // with red 0.8 and range 0.2 the red channel is scaled by between 0.8 and 1.0.
            if (dirtyPointsIntensity > 0) {
                int v1 = 0;
                int v2 = num_vert + v1;
                int dirtCount = (int)(v2 * dirtyPointsIntensity);
                for (int i = 0; i < dirtCount; i++) {
                    int rand = v1 + (int)(v2 * (float) Math.random());
                    if (rand < num_vert) {
                        float dr = (float) Math.random() * dirtyPointsRange;
                        float dg = (float) Math.random() * dirtyPointsRange;
                        float db = (float) Math.random() * dirtyPointsRange;
                        colors[rand * 4 + 0] *= dr + dirtC.red;
                        colors[rand * 4 + 1] *= dg + dirtC.green;
                        colors[rand * 4 + 2] *= db + dirtC.blue;
                    }
                }
            }

            // Keep lit colors plus ambient for the gray modifier
            if (GameSettings.grayShading) {
                // This snapshot is taken after the dirty points but before ambient is added below.
                // It is filled only under grayShading, and only the gray pass reads it.
                for (int i = 0; i < colors.length; i++) {
                    orig_colors[i] = colors[i] + ambient[i];
                }
            }

            // Generate shadows
            if (GameSettings.shadowShading || GameSettings.grayShading) {
                // Shadow factors are read from the light's primary position against the vertex
                // positions, the cell grid and this mesh.
                shadowFactors = ShadowCaster.computeFactors(
                        lighting.getPrimaryPosition(),
                        vertices,
                        this, vertexData2, this.grid);
            }

            // Add static shading depending on shadows
            if (GameSettings.shadowShading) {
                // Ambient is added scaled by a blend between MAIN_SHADOW (factor 0) and full
                // ambient (factor 1). For example, factor 0.25 with a shadow red of 0.4 adds 0.25
                // + 0.75 * 0.4 = 0.55 of the ambient red.
                Vec4 msc = ColorPalette.getColor(ColorSlot.MAIN_SHADOW);
                for (int i = 0; i < num_vert; i++) {
                    float shadowVal = shadowFactors[i];
                    colors[i * 4 + 0] += (1.0f * shadowVal + (1 - shadowVal) * msc.red) * ambient[i * 4 + 0];
                    colors[i * 4 + 1] += (1.0f * shadowVal + (1 - shadowVal) * msc.green) * ambient[i * 4 + 1];
                    colors[i * 4 + 2] += (1.0f * shadowVal + (1 - shadowVal) * msc.blue) * ambient[i * 4 + 2];
                    colors[i * 4 + 3] = (float)(float) opacity[i];
                }
            } else {
                // static shading
                for (int i = 0; i < num_vert; i++) {
                    // Without shadowShading the whole ambient term is added. Alpha in both
                    // branches comes from the saved opacity.
                    colors[i * 4 + 0] += ambient[i * 4 + 0];
                    colors[i * 4 + 1] += ambient[i * 4 + 1];
                    colors[i * 4 + 2] += ambient[i * 4 + 2];
                    colors[i * 4 + 3] = (float) opacity[i];
                }
            }

            // GRAY MODIFICATOR
            if (GameSettings.grayShading) {
                {
                    float gcolMod = com.bravalix.paperrace.core.GameSettings.grayFactor;
                    float bcolMod = com.bravalix.paperrace.core.GameSettings.grayOffset;
                    int num_colors = colors.length / 4;
                    if (gcolMod > 0) {
                        // The pass covers colors.length / 4 entries, which is one per vertex since
                        // rebuild sizes colors at 4 floats per vertex. Alpha is left unchanged.
                        for (int c = 0; c < num_colors; c++) {
                            float con = 0;
                            for (int i = 0; i < 3; i++) {
                                if (orig_colors[c * 4 + i] > con) {
                                    con = orig_colors[c * 4 + i];
                                }
                            }
                            // The brightest of the original RGB channels sets the scale, capped at
                            // 1. For example, con 0.8, grayFactor 0.5 and grayOffset 0.2 give gm
                            // 0.6.
                            float gm = con * gcolMod + bcolMod;
                            if (gm > 1.0f) {
                                gm = 1.0f;
                            }
                            colors[c * 4 + 0] *= gm;
                            colors[c * 4 + 1] *= gm;
                            colors[c * 4 + 2] *= gm;
                        }
                    }
                }
            }

            // Apply colors for boost points
            for (int i = 0; i < num_vert; i++) {
                if (TrackPoints.isBoostId(((VertexData) vertexData2.get(i)).tile)) {
                    Vec4 col = ColorPalette.getColor(((VertexData) vertexData2.get(i)).colorIndex);
                    colors[i * 4 + 0] = col.red;
                    colors[i * 4 + 1] = col.green;
                    colors[i * 4 + 2] = col.blue;
                    colors[i * 4 + 3] = col.alpha;
                }
            }
        }
    }

    // --- Render ---
    public final void draw() {
        // In color mode 1 the bright color buffers go in the slot used for colors in the other
        // mode.
        if (GameSettings.colorMode == 1) {
            for (int i = 0; i < chunkCount; i++) {
                GlRenderer.drawIndexedTextured(positionBuffers[i], brightColorBuffers[i], texBuffers[i], indexBuffers[i]);
            }
        } else {
            for (int i = 0; i < chunkCount; i++) {
                GlRenderer.drawIndexedTextured(positionBuffers[i], colorBuffers[i], texBuffers[i], indexBuffers[i]);
            }
        }
    }

    // --- Accessors ---
    public final boolean inBounds(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 &&
               x < this.sizeX && y < this.sizeY && z < this.sizeZ;
    }

    /**
     * Returns null both for an empty cell and for any coordinate outside the grid. The neighbour
     * scan in rebuild relies on this to probe offsets past the edges without extra checks.
     */
    public final com.bravalix.paperrace.vehicle.Car cellAt(int x, int y, int z) {
        if (x >= 0 && y >= 0 && z >= 0 &&
            x < this.sizeX && y < this.sizeY && z < this.sizeZ) {
            return cells[x][y][z];
        }
        return null;
    }

    /**
     * Regenerates everything derived from cells and entities, then uploads the mesh. The order
     * matters: bounds and effect codes come before effects, the bucket grid before tiles and
     * shadows, and geometry collection before lighting and chunking. Calling it again replaces the
     * obstacle field, the host's LevelInfo and all chunk buffers.
     */
    public final void rebuild() {
        obstacles = new ObstacleField();
        minX = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        minY = Integer.MAX_VALUE;
        maxY = Integer.MIN_VALUE;
        minZ = Integer.MAX_VALUE;
        maxZ = Integer.MIN_VALUE;
        com.bravalix.paperrace.core.GlRenderer.pendingFrames = 1;
        StreetGenerator.getInstance().reset();
        this.host.levelInfo = new com.bravalix.paperrace.scene.LevelInfo();

        // Create info about track size
        for (int z = 0; z < this.sizeZ; z++) {
            for (int x = 0; x < this.sizeX; x++) {
                for (int y = 0; y < this.sizeY; y++) {
                    com.bravalix.paperrace.vehicle.Car t = this.cellAt(x, y, z);
                    if (t != null) {
                        // Codes of 1000 and above are clamped to 99 before the effect pass below
                        // reads them.
                        if (t.track.effectCode >= 1000) {
                            t.track.effectCode = 99;
                        }
                        if (x < minX) {
                            minX = x;                  // Find minimum X
                        }
                        if (x > maxX) {
                            maxX = x;                  // Find maximum X
                        }
                        if (y < minY) {
                            minY = y;                  // Find minimum Y
                        }
                        if (y > maxY) {
                            maxY = y;                  // Find maximum Y
                        }
                        if (z < minZ) {
                            minZ = z;                  // Find minimum Z
                        }
                        if (z > maxZ) {
                            maxZ = z;                  // Find maximum Z
                        }
                    }
                }
            }
        }

        // Init level effects for cells with a nonzero effect code
        for (int z = 0; z < this.sizeZ; z++) {
            for (int x = 0; x < this.sizeX; x++) {
                for (int y = 0; y < this.sizeY; y++) {
                    com.bravalix.paperrace.vehicle.Car t = this.cellAt(x, y, z);
                    // Any positive effect code registers the cell with LevelInfo. Registration
                    // must finish before prepare and finish are called.
                    if (t != null && t.track.effectCode > 0) {
                        this.host.levelInfo.addEffect(t, this);
                    }
                }
            }
        }
        this.host.levelInfo.prepare();
        this.host.levelInfo.finish();
        com.bravalix.paperrace.menu.RaceState.addTick();

        // Refill grid with objects
        CellGrid cellGrid = this.grid;
        ArrayList objects = this.entities;
        for (int z = 0; z < cellGrid.sizeZ; z++) {
            for (int x = 0; x < cellGrid.sizeX; x++) {
                for (int y = 0; y < cellGrid.sizeY; y++) {
                    // Every bucket is emptied first, so objects from an earlier rebuild do not
                    // linger.
                    cellGrid.buckets[x][y][z].clear();
                }
            }
        }

        IntVector3 mi = new IntVector3();
        IntVector3 ma = new IntVector3();
        // Each object goes into every bucket its inclusive integer bounds cover, and parts outside
        // the grid are skipped. For example, bounds (1,1,0) to (2,1,0) add it to buckets (1,1,0)
        // and (2,1,0). Boosts and fires are never bucketed.
        for (TrackObject geom : (ArrayList<TrackObject>) objects) {
            geom.getBounds(mi, ma);
            for (int x = mi.x; x <= ma.x; x++) {
                for (int y = mi.y; y <= ma.y; y++) {
                    for (int z = mi.z; z <= ma.z; z++) {
                        if (cellGrid.inBounds(x, y, z)) {
                            if (!TrackPoints.isBoost(geom) && !TrackPoints.isFire(geom)) {
                                cellGrid.buckets[x][y][z].add((TrackObject) geom);
                            }
                        }
                    }
                }
            }
        }

        // Init tiles
        Tile.buildAll(this.sizeX, this.sizeY, this.sizeZ, this.tiles, this);
        // Offsets probed per cell: the cell itself, both x and y neighbours, and the one below in
        // z. No +z offset is scanned.
        int neighbour_offsets[][] = {
            { 0, 0, 0 },
            { 1, 0, 0 },
            { 0, -1, 0 },
            { -1, 0, 0 },
            { 0, 1, 0 },
            { 0, 0, -1 },
		};

        // Initialize neighbour matrix
        for (int x = 0; x < this.sizeX; x++) {
            for (int y = 0; y < this.sizeY; y++) {
                for (int z = 0; z < this.sizeZ; z++) {
                    this.neighbours[x][y][z] = null;
                }
            }
        }

        // Record, per cell, the offsets of neighbouring cells that carry a surface
        for (int x = 0; x < this.sizeX; x++) {
            for (int y = 0; y < this.sizeY; y++) {
                for (int z = 0; z < this.sizeZ; z++) {
                    for (int i = 0; i < neighbour_offsets.length; i++) {
                        int x_off = neighbour_offsets[i][0];
                        int y_off = neighbour_offsets[i][1];
                        int z_off = neighbour_offsets[i][2];
                        com.bravalix.paperrace.vehicle.Car prim = this.cellAt(x + x_off, y + y_off, z + z_off);
                        if (prim != null) {
                            // A cell counts as carrying a surface when its shape has a positive x
                            // or y. Offsets are stored in the table's order, and a list is created
                            // only when the first such neighbour is found.
                            if (prim.shape.x > 0 || prim.shape.y > 0) {
                                // if surface here
                                if (this.neighbours[x][y][z] == null) {
                                    this.neighbours[x][y][z] = new MeshData();
                                }
                                MeshData TNeigh = this.neighbours[x][y][z];
                                IntVector3 v = new IntVector3(x_off, y_off, z_off);
                                TNeigh.entries.add(v);
                            }
                        }
                    }
                }
            }
        }

        // Fill buffers and build mesh chunks
        {
            ArrayList vertices;           // Position buffer
            ArrayList indices;            // Index buffer
            ArrayList vertexData;         // vertexData data (for computations only)
            vertices = new ArrayList();
            indices = new ArrayList();
            vertexData = new ArrayList();
            // Shared running vertex counter. Each geometry source appends vertices after the
            // previous ones, so indices from all sources address the same position list.
            Index ivb = new Index(0);

            // Fill buffers
            for (int z = 0; z < this.sizeZ; z++) {
                for (int x = 0; x < this.sizeX; x++) {
                    for (int y = 0; y < this.sizeY; y++) {
                        com.bravalix.paperrace.vehicle.Car prim = this.cellAt(x, y, z);
                        if (prim != null) {
                            // Cells are visited in z, x, y order, which fixes the vertex and index
                            // order that the chunk split later follows.
                            prim.shape.appendGeometry(vertices, indices,
                                    vertexData, ivb, prim.track, prim.physics,
                                    prim.slotX, prim.slotY, prim.slotZ, false);
                        }
                    }
                }
            }

            // Obstacles
            for (int i = 0; i < this.entities.size(); i++) {
                // Non-obstacle objects add triangles. Obstacles add no geometry and are recorded
                // in the obstacle field instead: fires as markers, and the rest with their center,
                // type and x and z half sizes.
                if (!TrackPoints.isObstacleId(((TrackObject) this.entities.get(i)).tileType)) {
                    ((TrackObject) this.entities.get(i)).build(vertices, indices,
                            vertexData, ivb);
                } else {
                    if (TrackPoints.isFireId(((TrackObject) this.entities.get(i)).tileType)) {
                        this.obstacles.addMarker(((TrackObject) this.entities.get(i)).center);
                    } else {
                        this.obstacles.addObstacle(((TrackObject) this.entities.get(i)).center,
                                ((TrackObject) this.entities.get(i)).tileType,
                                ((TrackObject) this.entities.get(i)).halfSize.x,
                                ((TrackObject) this.entities.get(i)).halfSize.z);
                    }
                }
            }

            // Level effect geometry is appended last
            com.bravalix.paperrace.scene.LevelInfo.addGeometry(vertices, indices, vertexData, ivb);

            // Init buffers - related to vertices/indices
            this.texCoords = new float[vertices.size() * 2 / 3];
            this.colors = new float[vertices.size() * 4 / 3];
            this.brightColors = new float[vertices.size() * 4 / 3];
            this.ambient = new float[vertices.size() * 4 / 3];
            this.vertices = new float[vertices.size()];
            com.bravalix.paperrace.menu.RaceState.addTick();

            {
                int num_vert = vertices.size() / 3;
                int num_idx = indices.size();

                // Texture coordinates and vertex lighting
                applyLighting(vertices, vertexData, num_vert);

                {
                    // Level 1 hands the color array to FloatLoader. Level 2 loads colors, then
                    // switches to the fallback stream and loads the bright colors.
                    if (GameSettings.qualityLevel != 0) {
                        if (GameSettings.qualityLevel == 1) {
                            com.bravalix.paperrace.scene.FloatLoader.setTarget(colors);
                        }

                        if (GameSettings.qualityLevel == 2) {
                            com.bravalix.paperrace.scene.FloatLoader.load(colors);
                            com.bravalix.paperrace.scene.FloatLoader.useFallbackStream();
                            com.bravalix.paperrace.scene.FloatLoader.load(brightColors);
                        }
                    }
                    com.bravalix.paperrace.menu.RaceState.addTick();

                    // Split into chunks of at most 28635 indices; a level with more indices than
                    // the four chunks hold is not drawn.
                    chunkCount = 0;
                    // triEnd is num_idx capped at the end of chunk i. For example, 60000 indices
                    // give three chunks covering [0, 28635), [28635, 57270) and [57270, 60000).
                    // With no indices, one chunk with empty buffers is built, because the range
                    // scan is skipped and all bounds stay 0.
                    if (num_idx <= 114540) {
                        chunkCount = (num_idx - 1) / 28635 + 1;
                        for (int i = 0; i < chunkCount; i++) {
                            int triStart = i * 28635;
                            int triEnd = num_idx - i * 28635 + triStart;
                            if (triEnd > (i + 1) * 28635) {
                                triEnd = (i + 1) * 28635;
                            }
							
                            Index triStartOut = new Index(0);
                            Index triEndOut = new Index(0);
                            Index minVertexOut = new Index(0);
                            Index maxVertexOut = new Index(0);

                            if (triEnd > 0) {
                                computeRange(triStart, triEnd,
                                        triStartOut, triEndOut,
                                        minVertexOut, maxVertexOut, indices);
                            }

                            buildChunk(i, indices, vertexData,
                                    minVertexOut.value, maxVertexOut.value,
                                    triStartOut.value, triEndOut.value);
                        }
                    }
                }
            }

            // Removing temp arrays
            this.texCoords = null;
            this.colors = null;
            this.brightColors = null;
            this.ambient = null;
            this.vertices = null;
            vertices.clear();
            indices.clear();
            vertexData.clear();
            System.gc();
        }
    }
}
