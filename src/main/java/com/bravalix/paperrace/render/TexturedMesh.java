/*
 * Collects vertices with position, colour and texture coordinates in staging lists. buildFromLists
 * packs them into vertex streams, float slices and a 16-bit index buffer, and draw submits them to
 * GlRenderer as one textured, indexed draw. Calls must run addVertex, then buildFromLists, then
 * draw; a draw before any build passes null slices. uvVbo stays reachable within the package, so
 * its texture coordinates can be rewritten after the build.
 */
package com.bravalix.paperrace.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import com.bravalix.paperrace.core.GlRenderer;

public final class TexturedMesh {
    // A mesh of vertex positions, per-vertex colours and texture coordinates.
    public VertexStream positionVbo;
    protected VertexStream colorVbo;
    protected VertexStream uvVbo;
    protected ShortBuffer indexBuffer;

    protected FloatBuffer positionFloats;
    protected FloatBuffer colorFloats;
    protected FloatBuffer uvFloats;

    /**
     * Three position floats, four colour floats and two texture floats per vertex, appended
     * together by addVertex so the three counts stay in step.
     */
    private ArrayList<Float> positionList = new ArrayList<Float>();
    private ArrayList<Float> colorList = new ArrayList<Float>();
    private ArrayList<Float> uvList = new ArrayList<Float>();

    public final void clearLists() {
        positionList.clear();
        colorList.clear();
        uvList.clear();
    }

    /* add a vertex, position + color + uv */
    public final void addVertex(float x, float y, float z,
            float r, float g, float b, float a, float u, float v) {
        positionList.add(Float.valueOf(x));
        positionList.add(Float.valueOf(y));
        positionList.add(Float.valueOf(z));

        colorList.add(Float.valueOf(r));
        colorList.add(Float.valueOf(g));
        colorList.add(Float.valueOf(b));
        colorList.add(Float.valueOf(a));

        uvList.add(Float.valueOf(u));
        uvList.add(Float.valueOf(v));
    }

    /* build object from previously added vertex data */
    public final void buildFromLists() {
        float[] positions = new float[positionList.size()];
        // Both sizes come from the position count: 6 position floats (2 vertices) give 8 colour
        // floats and 4 texture floats.
        float[] colors = new float[positionList.size() * 4 / 3];
        float[] uvs = new float[positionList.size() * 2 / 3];
        // Indices are sequential, so vertices draw in the order they were added; as 16-bit values
        // they address at most 32768 vertices.
        short[] indices = new short[positionList.size() / 3];

        int n;
        for (n = 0; n < positionList.size() / 3; n++) {
            positions[n * 3 + 0] = positionList.get(n * 3 + 0);
            positions[n * 3 + 1] = positionList.get(n * 3 + 1);
            positions[n * 3 + 2] = positionList.get(n * 3 + 2);

            colors[n * 4 + 0] = colorList.get(n * 4 + 0);
            colors[n * 4 + 1] = colorList.get(n * 4 + 1);
            colors[n * 4 + 2] = colorList.get(n * 4 + 2);
            colors[n * 4 + 3] = colorList.get(n * 4 + 3);

            uvs[n * 2 + 0] = uvList.get(n * 2 + 0);
            uvs[n * 2 + 1] = uvList.get(n * 2 + 1);
        }

        for (n = 0; n < positionList.size() / 3; n++) {
            indices[n] = (short) n;
        }

        positionVbo = new VertexStream(positions.length);
        colorVbo = new VertexStream(colors.length);
        uvVbo = new VertexStream(uvs.length);

        positionVbo.rewind();
        positionVbo.putFloats(positions);
        positionVbo.rewind();

        colorVbo.rewind();
        colorVbo.putFloats(colors);
        colorVbo.rewind();

        uvVbo.rewind();
        uvVbo.putFloats(uvs);
        uvVbo.rewind();

        // build index buffer
        ByteBuffer sbb = ByteBuffer.allocateDirect(indices.length * 2);
        sbb.order(ByteOrder.nativeOrder());
        indexBuffer = sbb.asShortBuffer();
        indexBuffer.position(0);
        indexBuffer.put(indices);
        indexBuffer.position(0);

        // draw sends these slices, not the streams themselves.
        positionFloats = positionVbo.sliceFloats();
        uvFloats = uvVbo.sliceFloats();
        colorFloats = colorVbo.sliceFloats();

        // Empties staging so the next build uses only vertices added after this one.
        clearLists();
    }

    // Submits the array render for this mesh.
    public final void draw() {
        GlRenderer.drawIndexedTextured(positionFloats, colorFloats, uvFloats, indexBuffer);
    }
}
