/*
 * Draws each frame through a GL10 handle stored by setGl, which every other method uses, so setGl
 * must run before initGl, setViewport or renderScene. setViewport stores the aspect ratio that
 * setPerspective later passes to gluPerspective. On its pending frames, renderScene sets up
 * projection and fog and builds the SkyboxMesh objects. Each frame it then widens the field of
 * view with ball speed, places the camera, draws the skybox around the eye without depth testing,
 * and draws the fogged track rotated about the ball's velocity. drawIndexed and
 * drawIndexedTextured issue indexed triangle draws from caller-supplied buffers.
 */
package com.bravalix.paperrace.core;

import android.opengl.GLU;

import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.mesh.TrackRenderer;
import com.bravalix.paperrace.render.ColorPalette;
import com.bravalix.paperrace.render.ColorSlot;
import com.bravalix.paperrace.render.SkyboxMesh;
import com.bravalix.paperrace.render.Vec4;
import com.bravalix.paperrace.scene.BallMotion;
import com.bravalix.paperrace.scene.LevelInfo;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES rendering engine.
 * Manages the 3D scene graph, viewport projection, fog, and draw calls.
 * Configured with OpenGL ES 1.x fixed-function pipeline.
 */
public final class GlRenderer {

    public static int cameraMode = 1;

    public static GLU glu = new GLU();

    /**
     * Maps the fog type index to the OpenGL fog mode.
     * GL_EXP=0x0800, GL_EXP2=0x0801, GL_LINEAR=0x2601
     */
    static final int[] fogParams = {GL10.GL_EXP, GL10.GL_EXP2, GL10.GL_LINEAR};

    /** Number of frames on which projection, fog and scene objects are (re)initialized */
    public static int pendingFrames = 1;
    public static float viewWidth;
    public static float viewHeight;
    public static SkyboxMesh sceneGraph;
    public static SkyboxMesh renderState;
    public static GL10 gl;

    static float currentFov = GameSettings.fovDegrees;
    static float[] fogColor;
    private static float aspectRatio;
    static Vector3 cameraUp = new Vector3();
    /**
     * If colorMode changes between frames, the next renderScene replaces renderState.
     */
    static int lastColorMode = GameSettings.colorMode;

    /**
     * Copies the palette's fog color into a float array that is allocated on first use and reused
     * afterwards, then sends mode, color, density, start and end to GL. fogTypeIndex must be 0, 1
     * or 2 to index fogParams.
     */
    public static void applyFog() {
        final Vec4 fogVec = ColorPalette.getColor(ColorSlot.FOG);
        if (fogColor == null) {
            fogColor = new float[4];
        }
        fogColor[0] = fogVec.red;
        fogColor[1] = fogVec.green;
        fogColor[2] = fogVec.blue;
        fogColor[3] = fogVec.alpha;

        gl.glFogx(GL10.GL_FOG_MODE, fogParams[GameSettings.fogTypeIndex]);
        gl.glFogfv(GL10.GL_FOG_COLOR, fogColor, 0);
        gl.glFogf(GL10.GL_FOG_DENSITY, GameSettings.fogDensity);
        gl.glHint(GL10.GL_FOG_HINT, GL10.GL_DONT_CARE);
        gl.glFogf(GL10.GL_FOG_START, GameSettings.fogStart);
        gl.glFogf(GL10.GL_FOG_END, GameSettings.fogEnd);
    }

    /**
     * Replaces the projection matrix with a perspective for the given angle and the stored aspect
     * ratio, then switches back to the modelview matrix so later transforms do not land on the
     * projection.
     */
    private static void setPerspective(final float fov) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, fov, aspectRatio, GameSettings.nearPlane, GameSettings.farPlane);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    public static void setViewport(final int width, final int height) {
        viewWidth = width;
        viewHeight = height;
        // Both sides are floats, so the ratio keeps its fraction: 800 by 480 gives about 1.667. A
        // height of 0 gives Infinity or NaN under float division.
        aspectRatio = viewWidth / viewHeight;
        gl.glViewport(0, 0, width, height);
    }

    private static void setLookAt(final Vector3 eye, final Vector3 center, final Vector3 up) {
        GLU.gluLookAt(gl, eye.x, eye.y, eye.z, center.x, center.y, center.z, up.x, up.y, up.z);
    }

    public static void renderScene(final Vector3 eye, final Vector3 target, final Vector3 up,
                                   final float rotationAngle, final TrackRenderer trackRenderer, final BallMotion ballMotion) {
        // This runs before the pending-frame block, so on an initialization frame the renderState
        // built here is replaced again right away.
        if (lastColorMode != GameSettings.colorMode) {
            renderState = new SkyboxMesh();
        }
        lastColorMode = GameSettings.colorMode;

        // Initialize projection, fog and scene objects on the pending frames
        if (pendingFrames > 0) {
            if (gl != null) {
                setPerspective(GameSettings.fovDegrees);
                currentFov = GameSettings.fovDegrees;
                gl.glClear(16640);
                applyFog();
                renderState = new SkyboxMesh();
                sceneGraph = new SkyboxMesh();
            }
            --pendingFrames;
        }

        // Dynamic FOV: ease toward maxFov based on ball speed
        final float speed = ballMotion.velocity.length();
        // Widening runs while the ball is above cruise speed, and also while the angle is still
        // more than 1 degree above base, so the view can ease back after the ball slows down.
        if (currentFov > GameSettings.fovDegrees + 1.0f || speed > GameSettings.cruiseSpeed) {
            float ratio = (speed - GameSettings.cruiseSpeed) / (LevelInfo.maxSpeed - GameSettings.cruiseSpeed);
            if (ratio > 1.0f) {
                ratio = 1.0f;
            }
            if (ratio < 0.0f) {
                ratio = 0.0f;
            }

            // Example: base 60 and ratio 0.5 give a target of 60 + 30 × 0.5 = 75. The next line
            // then closes 7% of the gap per frame, moving from 60 to 61.05.
            final float maxFov = GameSettings.fovDegrees + (90.0f - GameSettings.fovDegrees) * ratio;
            currentFov += (maxFov - currentFov) * 0.07f;
            setPerspective(currentFov);
        }

        // Only depth is cleared each frame; the skybox is then drawn over whatever color the
        // buffer already holds.
        gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Working on cameraUp keeps the upside-down flip off the caller's up vector.
        cameraUp.copy(up);
        if (GameSettings.upsideDown) {
            cameraUp.z *= -1.0f;
        }

        if (GameSettings.thirdPersonView) {
            setLookAt(eye, target, cameraUp);
        } else {
            // Look from a slightly raised eye position
            eye.z += 0.1f;
            setLookAt(eye, target, cameraUp);
            // Undoing the offset leaves the caller's eye vector unchanged, so the 0.1 raise does
            // not build up across frames.
            eye.z -= 0.1f;
            gl.glBlendFunc(770, 771);
        }

        // Enable vertex inputs for skybox
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        // Skybox (centered at camera position)
        gl.glPushMatrix();
        gl.glTranslatef(eye.x, eye.y, eye.z);
        gl.glScalef(20.0f, 20.0f, 20.0f);

        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // With depth testing off, GL also skips depth writes, so the skybox never hides the track
        // drawn after it.
        gl.glDisable(GL10.GL_DEPTH_TEST);

        gl.glRotatef(GameSettings.rotationX, 0.0f, 0.0f, 1.0f);
        gl.glRotatef(GameSettings.rotationY, 0.0f, 1.0f, 0.0f);
        gl.glScalef(1.0f, 1.0f, 0.8f);

        gl.glDisable(3042);
        SkyboxMesh.render();
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.15686275f);
        gl.glPopMatrix();

        // Track (rotated around the ball's velocity axis)
        gl.glPushMatrix();
        // Translating to the target, rotating and translating back turns the track about the
        // target point instead of the origin, with the ball's velocity as the axis.
        gl.glTranslatef(target.x, target.y, target.z);
        gl.glRotatef(rotationAngle, ballMotion.velocity.x, ballMotion.velocity.y, ballMotion.velocity.z);
        gl.glTranslatef(-target.x, -target.y, -target.z);

        gl.glEnable(GL10.GL_FOG);
        trackRenderer.levelMesh.draw();
        gl.glDisable(GL10.GL_FOG);
        gl.glDisable(GL10.GL_ALPHA_TEST);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glPopMatrix();
    }

    /**
     * Draws indexed geometry with vertex, color, and texture coordinate arrays.
     */
    public static void drawIndexedTextured(final FloatBuffer vertices, final FloatBuffer colors, final FloatBuffer texCoords, final ShortBuffer indices) {
        // Uses capacity, not remaining, so the whole index buffer is drawn regardless of its
        // position. An empty buffer skips all GL calls.
        final int indexCount = indices.capacity();
        if (indexCount > 0) {
            // The arrays are tightly packed (stride 0): 3 floats per vertex, 4 per color and 2 per
            // texture coordinate.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
        }
    }

    /**
     * Draws indexed geometry with vertex and color arrays (no texturing).
     */
    public static void drawIndexed(final FloatBuffer vertices, final FloatBuffer colors, final ShortBuffer indices) {
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
        gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
    }

    public static void setGl(final GL gl2) {
        // The handle is cast to GL10, so it must implement that interface.
        gl = (GL10) gl2;
    }

    public static void initGl() {
        gl.glHint(3152, 4354);

        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glDisable(GL10.GL_CULL_FACE); // cull none
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glFrontFace(GL10.GL_CW);
    }
}
