/*
 * Builds a column-major 4x4 matrix from three axis vectors and multiplies it onto the current
 * OpenGL ES matrix, so later drawing uses side, up and forward as its x, y and z axes.
 */
package com.bravalix.paperrace.render2;

import com.bravalix.paperrace.geometry.Vector3;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * Multiplies the current OpenGL ES matrix by a matrix whose first three
 * columns are the given axis vectors.
 */
public final class BasisMatrix {
    float[] matrix;
    GL11 gl;
    FloatBuffer modelView;
    Vector3 scratch;

    public BasisMatrix(GL11 gl) {
        this.matrix = new float[16];
        this.gl = gl;
        this.modelView = FloatBuffer.allocate(16);
        // The push and pop around the identity load leave the caller's matrix as it was, while
        // glGetFloatv reads the identity model-view into modelView.
        this.gl.glPushMatrix();
        this.gl.glLoadIdentity();
        this.gl.glGetFloatv(2982, this.modelView);
        this.gl.glPopMatrix();
        this.scratch = new Vector3();
    }

    public final void applyBasis(Vector3 side, Vector3 up, Vector3 forward) {
        // Indices 0-2, 4-6 and 8-10 are the first three columns; zero translation and 1 at index
        // 15 keep the matrix affine.
        this.matrix[0] = side.x;
        this.matrix[1] = side.y;
        this.matrix[2] = side.z;
        this.matrix[3] = 0.0f;
        this.matrix[4] = up.x;
        this.matrix[5] = up.y;
        this.matrix[6] = up.z;
        this.matrix[7] = 0.0f;
        this.matrix[8] = forward.x;
        this.matrix[9] = forward.y;
        this.matrix[10] = forward.z;
        this.matrix[11] = 0.0f;
        this.matrix[12] = 0.0f;
        this.matrix[13] = 0.0f;
        this.matrix[14] = 0.0f;
        this.matrix[15] = 1.0f;
        this.gl.glMultMatrixf(this.matrix, 0);
    }
}
