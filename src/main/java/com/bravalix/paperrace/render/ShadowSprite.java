/*
 * Draws one flat, textured rectangle made of two triangles, with its texture window set from a
 * LevelStatus. The constructor builds the TexturedMesh once. updateQuad and updateQuadMirrored
 * then overwrite its texture stream with bounds from TrackPoints.fillBounds. drawAt sets up and
 * tears down its own GL state, while drawRotated and drawTilted only apply transforms and rely on
 * the caller to enable blending, texturing and the client arrays.
 */
package com.bravalix.paperrace.render;

import javax.microedition.khronos.opengles.GL10;

import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.scene.TrackPoints;

public final class ShadowSprite {
    /**
     * Vertical offset that only drawAt applies, lowering the sprite by 0.2.
     */
    static float yOffset = -0.2f;

    TexturedMesh mesh;
    float alpha;

    public ShadowSprite(Vector3 size) {
        this.alpha = 1.0f;

        this.mesh = new TexturedMesh();

        this.mesh.clearLists();

        // 2 faces
        this.mesh.addVertex(-size.x, size.y, -size.z, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        this.mesh.addVertex(size.x, size.y, -size.z, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        this.mesh.addVertex(size.x, size.y, size.z, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f);

        this.mesh.addVertex(-size.x, size.y, -size.z, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f);
        this.mesh.addVertex(size.x, size.y, size.z, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f);
        this.mesh.addVertex(-size.x, size.y, size.z, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f);

        this.mesh.buildFromLists();
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final void updateQuad(final LevelStatus where) {
        float[] bounds = new float[4];
        // bounds is read in the order x0, y0, x1, y1.
        TrackPoints.fillBounds(bounds, where);

        float x0 = bounds[0];
        float y0 = bounds[1];
        float x1 = bounds[2];
        float y1 = bounds[3];

        VertexStream vb = this.mesh.uvVbo;
        vb.rewind();
        // Two floats per vertex, in the constructor's vertex order: the -x side takes x0 and the
        // -z side takes y0, so x0..x1 runs along x and y0..y1 runs along z.
        vb.putFloat(x0);
        vb.putFloat(y0);
        vb.putFloat(x1);
        vb.putFloat(y0);
        vb.putFloat(x1);
        vb.putFloat(y1);

        vb.putFloat(x0);
        vb.putFloat(y0);
        vb.putFloat(x1);
        vb.putFloat(y1);
        vb.putFloat(x0);
        vb.putFloat(y1);
    }

    public final void updateQuadMirrored(final LevelStatus where) {
        float[] bounds = new float[4];
        TrackPoints.fillBounds(bounds, where);

        float x0 = bounds[0];
        float y0 = bounds[1];
        float x1 = bounds[2];
        float y1 = bounds[3];

        VertexStream vb = this.mesh.uvVbo;
        vb.rewind();
        // Same vertices, different mapping: the -z edge takes x1 and the +z edge x0, while the -x
        // edge takes y0 and the +x edge y1. Compared with updateQuad, the texture axes swap and
        // the first one runs reversed.
        vb.putFloat(x1);
        vb.putFloat(y0);
        vb.putFloat(x1);
        vb.putFloat(y1);
        vb.putFloat(x0);
        vb.putFloat(y1);

        vb.putFloat(x1);
        vb.putFloat(y0);
        vb.putFloat(x0);
        vb.putFloat(y1);
        vb.putFloat(x0);
        vb.putFloat(y0);
    }

    public final void drawAt(Vector3 pos) {
        Vector3 angle = Vector3.ZERO;

        float offset = yOffset;

        // enable states for drawing vertarray
        GlRenderer.gl.glEnable(GL10.GL_BLEND);
        GlRenderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        GlRenderer.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        GlRenderer.gl.glEnable(GL10.GL_TEXTURE_2D);

        // white, with the sprite's alpha
        GlRenderer.gl.glColor4f(1.0f, 1.0f, 1.0f, this.alpha);

        // Push and pop keep this translation from carrying into later draws.
        GlRenderer.gl.glPushMatrix();

        GlRenderer.gl.glTranslatef(pos.x, offset + pos.y, pos.z);
        GlRenderer.gl.glScalef(1.0f, 1.0f, 1.0f);

        // Zero-degree rotations and a unit scale leave the matrix as the translation alone.
        GlRenderer.gl.glRotatef(0.0f, 1.0f, 0.0f, 0.0f);
        GlRenderer.gl.glRotatef(0.0f, 0.0f, 0.0f, 1.0f);
        GlRenderer.gl.glRotatef(0.0f, 0.0f, 1.0f, 0.0f);

        this.mesh.draw();

        GlRenderer.gl.glPopMatrix();

        // disable states
        GlRenderer.gl.glDisable(GL10.GL_BLEND);
        GlRenderer.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        GlRenderer.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        GlRenderer.gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    public final void drawRotated(Vector3 pos, float heading) {
        GlRenderer.gl.glPushMatrix();

        GlRenderer.gl.glTranslatef(pos.x, pos.y, pos.z);
        GlRenderer.gl.glRotatef(heading, 0.0f, 0.0f, 1.0f);

        this.mesh.draw();

        GlRenderer.gl.glPopMatrix();
    }

    public final void drawTilted(Vector3 pos, float heading, float extraAngle) {
        GlRenderer.gl.glPushMatrix();

        GlRenderer.gl.glTranslatef(pos.x, pos.y, pos.z);
        // GL applies the tilt about y to the vertices before the heading turn about z, so the
        // sprite tips in its own frame and then faces the heading.
        GlRenderer.gl.glRotatef(heading, 0.0f, 0.0f, 1.0f);
        GlRenderer.gl.glRotatef(extraAngle, 0.0f, 1.0f, 0.0f);

        this.mesh.draw();

        GlRenderer.gl.glPopMatrix();
    }
}
