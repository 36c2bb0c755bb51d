/*
 * Packs vertex data into vertex streams, float slices and a 16-bit index buffer, then submits it
 * to GlRenderer as an indexed draw. Data arrives in one of two ways. addVertex stages positions
 * and colours in lists that buildFromLists packs into an untextured mesh. uploadTransformed takes
 * whole arrays, derives colours and texture coordinates from them, and builds a textured mesh.
 * Each build replaces the streams and slices, sets useUv to match and empties the staging lists.
 * draw must follow a build, because the slices it passes stay null until one runs.
 */
package com.bravalix.paperrace.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector2;

public final class ColoredMesh {
    // A mesh of vertex positions and per-vertex colours, with an optional
    // texture coordinate stream.
    public VertexStream positionVbo;
    protected VertexStream colorVbo;
    protected VertexStream uvVbo;
    protected ShortBuffer indexBuffer;

    /**
     * Slices taken from the streams at the end of each build; draw passes these to GlRenderer, not
     * the streams.
     */
    private FloatBuffer positionFloats;
    private FloatBuffer colorFloats;
    private FloatBuffer uvFloats;

    /**
     * Set by uploadTransformed and cleared by buildFromLists, so draw takes the textured path only
     * for meshes last built by uploadTransformed.
     */
    boolean useUv = false;

    /**
     * Staging lists hold three position floats and four colour floats per vertex, and are emptied
     * at the end of each build so no vertex carries over into the next one.
     */
    private ArrayList<Float> positionList = new ArrayList<Float>();
    private ArrayList<Float> colorList = new ArrayList<Float>();
    private ArrayList<Float> uvList = new ArrayList<Float>();

    public final void clearLists() {
        positionList.clear();
        colorList.clear();
        uvList.clear();
    }

    /* add a vertex, position + color */
    public final void addVertex(float x, float y, float r, float g, float b, float a) {
        positionList.add(Float.valueOf(x));
        positionList.add(Float.valueOf(y));
        positionList.add(Float.valueOf(0.0f));

        colorList.add(Float.valueOf(r));
        colorList.add(Float.valueOf(g));
        colorList.add(Float.valueOf(b));
        colorList.add(Float.valueOf(a));
    }

    /*
     * Uploads the given positions and indices. Colours are the per-vertex factors
     * times the base colour, texture coordinates are the positions mapped into the region.
     */
    public final void uploadTransformed(float[] positions, short[] indices, float[] uvs, LevelStatus region, Vec4 baseColour, float colorScale) {
        // Four colour floats per vertex against three position floats, so 9 positions (3 vertices)
        // give 12.
        float[] colors = new float[(positions.length * 4) / 3];

        float cr = baseColour.red;
        float cg = baseColour.green;
        float cb = baseColour.blue;

        for (int n = 0; n < positions.length / 3; n++) {
            // uvs is read as one factor per vertex, not as a coordinate pair: a factor of 0.5 with
            // base red 0.8 gives red 0.4. Every vertex gets colorScale as its alpha, and the base
            // colour's alpha is never read.
            colors[n * 4 + 0] = uvs[n] * cr * 1.0f;
            colors[n * 4 + 1] = uvs[n] * cg * 1.0f;
            colors[n * 4 + 2] = uvs[n] * cb * 1.0f;
            colors[n * 4 + 3] = colorScale;
        }

        positionVbo = new VertexStream(positions.length);
        colorVbo = new VertexStream(colors.length);
        uvVbo = new VertexStream(positions.length / 3 * 2);

        positionVbo.rewind();
        positionVbo.putFloats(positions);
        positionVbo.rewind();

        colorVbo.rewind();
        colorVbo.putFloats(colors);
        colorVbo.rewind();

        uvVbo.rewind();

        Vector2 tmp = new Vector2();
        Vector2 output = new Vector2();
        for (int n = 0; n < positions.length / 3; n++) {
            // Folds x and z into one axis and scales both from -1..1 to 0..1: position (1, -1, 0)
            // gives (1.0, 0.0), and (0, 0, 0) gives (0.5, 0.5).
            tmp.set((positions[n * 3 + 0] - positions[n * 3 + 2]) * 0.5f + 0.5f, positions[n * 3 + 1] * 0.5f + 0.5f);
            StreetGenerator.getInstance();
            // mapTexture takes region and that pair and writes its result into output, which is
            // reused for every vertex once its two floats are copied out.
            StreetGenerator.mapTexture(region, tmp, output);
            uvVbo.putFloat(output.x);
            uvVbo.putFloat(output.y);
        }

        uvVbo.rewind();

        // build index buffer
        ByteBuffer sbb = ByteBuffer.allocateDirect(indices.length * 2);
        sbb.order(ByteOrder.nativeOrder());
        indexBuffer = sbb.asShortBuffer();
        indexBuffer.position(0);
        indexBuffer.put(indices);
        indexBuffer.position(0);

        useUv = true;

        positionFloats = positionVbo.sliceFloats();
        colorFloats = colorVbo.sliceFloats();
        uvFloats = uvVbo.sliceFloats();

        clearLists();
    }

    /* build object from previously added vertex data */
    public final void buildFromLists() {
        float[] positions = new float[positionList.size()];
        float[] colors = new float[(positionList.size() * 4) / 3];
        // Indices are numbered in staging order, so the draw visits vertices exactly as they were
        // added; as 16-bit values they can address at most 32768 vertices.
        short[] indices = new short[positionList.size() / 3];
        int n;

        // The vertex count comes from positionList alone; colorList keeps pace because addVertex
        // appends to both together.
        for (n = 0; n < positionList.size() / 3; n++) {
            positions[n * 3 + 0] = positionList.get(n * 3 + 0);
            positions[n * 3 + 1] = positionList.get(n * 3 + 1);
            positions[n * 3 + 2] = positionList.get(n * 3 + 2);

            colors[n * 4 + 0] = colorList.get(n * 4 + 0);
            colors[n * 4 + 1] = colorList.get(n * 4 + 1);
            colors[n * 4 + 2] = colorList.get(n * 4 + 2);
            colors[n * 4 + 3] = colorList.get(n * 4 + 3);
        }

        for (n = 0; n < positionList.size() / 3; n++) {
            indices[n] = (short) n;
        }

        positionVbo = new VertexStream(positions.length);
        colorVbo = new VertexStream(colors.length);

        positionVbo.rewind();
        positionVbo.putFloats(positions);
        positionVbo.rewind();

        colorVbo.rewind();
        colorVbo.putFloats(colors);
        colorVbo.rewind();

        // build index buffer
        ByteBuffer sbb = ByteBuffer.allocateDirect(indices.length * 2);
        sbb.order(ByteOrder.nativeOrder());
        indexBuffer = sbb.asShortBuffer();
        indexBuffer.position(0);
        indexBuffer.put(indices);
        indexBuffer.position(0);

        useUv = false;
        positionFloats = positionVbo.sliceFloats();
        colorFloats = colorVbo.sliceFloats();

        clearLists();
    }

    // Submits the array render for this mesh.
    public final void draw() {
        // Meshes from buildFromLists have no texture slice, so useUv sends them down the
        // untextured call.
        if (!useUv) {
            GlRenderer.drawIndexed(positionFloats, colorFloats, indexBuffer);
        } else {
            GlRenderer.drawIndexedTextured(positionFloats, colorFloats, uvFloats, indexBuffer);
        }
    }
}
