/*
 * Builds a colored cube spanning -1 to 1 on every axis and draws it without textures. The
 * constructor fills three direct buffers held in static fields, so render needs at least one
 * SkyboxMesh to have been constructed. Each new construction replaces the buffers for every
 * caller. Corner colors come from the palette's CM_BOTTOM and CM_TOP entries at construction time,
 * so later palette loads show only after a rebuild.
 */
package com.bravalix.paperrace.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.bravalix.paperrace.core.GlRenderer;

/** Skybox cube geometry; the constructor fills the shared vertex, color and index buffers. */
public final class SkyboxMesh {

    private static FloatBuffer skyboxBuffer;
    private static FloatBuffer skyboxColorBuffer;

    private static ShortBuffer indicesBuffer;

    public SkyboxMesh() {
        // Eight corners of three floats: corners 0 to 3 lie at z = -1 and corners 4 to 7 at z = 1,
        // each ring going (-1,-1), (1,-1), (1,1), (-1,1) in x and y.
        float[] vertices = new float[24];
        // down
        vertices[0] = -1.0f;
        vertices[1] = -1.0f;
        vertices[2] = -1.0f;
        vertices[3] = 1.0f;
        vertices[4] = -1.0f;
        vertices[5] = -1.0f;
        vertices[6] = 1.0f;
        vertices[7] = 1.0f;
        vertices[8] = -1.0f;
        vertices[9] = -1.0f;
        vertices[10] = 1.0f;
        vertices[11] = -1.0f;
        // up
        vertices[12] = -1.0f;
        vertices[13] = -1.0f;
        vertices[14] = 1.0f;
        vertices[15] = 1.0f;
        vertices[16] = -1.0f;
        vertices[17] = 1.0f;
        vertices[18] = 1.0f;
        vertices[19] = 1.0f;
        vertices[20] = 1.0f;
        vertices[21] = -1.0f;
        vertices[22] = 1.0f;
        vertices[23] = 1.0f;

        // RGBA per vertex; bottom = CM_BOTTOM, top = CM_TOP
        float[] allColors = new float[]{0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1};
        // 36 indices make 12 triangles, two per face: the first eight form the four sides, pairing
        // corner i with i + 4; then (4,7,6),(4,6,5) cap z = 1 and (3,0,1),(3,1,2) cap z = -1.
        short[] indices = new short[12 * 3];
        indices[0] = 0;
        indices[1] = 4;
        indices[2] = 5;
        indices[3] = 0;
        indices[4] = 5;
        indices[5] = 1;
        indices[6] = 1;
        indices[7] = 5;
        indices[8] = 6;
        indices[9] = 1;
        indices[10] = 6;
        indices[11] = 2;
        indices[12] = 2;
        indices[13] = 6;
        indices[14] = 7;
        indices[15] = 2;
        indices[16] = 7;
        indices[17] = 3;
        indices[18] = 3;
        indices[19] = 7;
        indices[20] = 4;
        indices[21] = 3;
        indices[22] = 4;
        indices[23] = 0;
        indices[24] = 4;
        indices[25] = 7;
        indices[26] = 6;
        indices[27] = 4;
        indices[28] = 6;
        indices[29] = 5;
        indices[30] = 3;
        indices[31] = 0;
        indices[32] = 1;
        indices[33] = 3;
        indices[34] = 1;
        indices[35] = 2;

        // Corners 0 to 3 take CM_BOTTOM in floats 0 to 15, and the next loop gives corners 4 to 7
        // CM_TOP in floats 16 to 31, overwriting every starting value in allColors.
        for (int i = 0; i < 4; i++) {
            allColors[i * 4 + 0] = ColorPalette.getColor(ColorSlot.CM_BOTTOM).red;
            allColors[i * 4 + 1] = ColorPalette.getColor(ColorSlot.CM_BOTTOM).green;
            allColors[i * 4 + 2] = ColorPalette.getColor(ColorSlot.CM_BOTTOM).blue;
            allColors[i * 4 + 3] = ColorPalette.getColor(ColorSlot.CM_BOTTOM).alpha;
        }
        for (int i = 4; i < 8; i++) {
            allColors[i * 4 + 0] = ColorPalette.getColor(ColorSlot.CM_TOP).red;
            allColors[i * 4 + 1] = ColorPalette.getColor(ColorSlot.CM_TOP).green;
            allColors[i * 4 + 2] = ColorPalette.getColor(ColorSlot.CM_TOP).blue;
            allColors[i * 4 + 3] = ColorPalette.getColor(ColorSlot.CM_TOP).alpha;
        }

        // a float is 4 bytes, therefore we multiply the number if
        // vertices with 4.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        // 24 floats give 96 bytes; native order lets GL read the floats as the device stores them.
        vbb.order(ByteOrder.nativeOrder());
        skyboxBuffer = vbb.asFloatBuffer();
        // put leaves the position at the end, so it is reset to 0 next for GL to read from the
        // start.
        skyboxBuffer.put(vertices);
        ((Buffer) skyboxBuffer).position(0);

        // 32 color floats give 128 bytes, one RGBA quad per corner.
        ByteBuffer cbb = ByteBuffer.allocateDirect(allColors.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        skyboxColorBuffer = cbb.asFloatBuffer();
        skyboxColorBuffer.put(allColors);
        ((Buffer) skyboxColorBuffer).position(0);

        // short is 2 bytes, therefore we multiply the number if
        // vertices with 2.
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        // 36 shorts give 72 bytes.
        ibb.order(ByteOrder.nativeOrder());
        indicesBuffer = ibb.asShortBuffer();
        indicesBuffer.put(indices);
        ((Buffer) indicesBuffer).position(0);
    }

    /** Draws the cube untextured with its corner colours over the current matrix. */
    public static void render() {
        // Texturing is switched off for the draw and then switched back on unconditionally,
        // whatever its state before the call.
        GlRenderer.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        GlRenderer.gl.glDisable(GL10.GL_TEXTURE_2D);
        GlRenderer.drawIndexed(skyboxBuffer, skyboxColorBuffer, indicesBuffer);
        GlRenderer.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        GlRenderer.gl.glEnable(GL10.GL_TEXTURE_2D);
    }
}
