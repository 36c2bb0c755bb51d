/*
 * Keeps one lazily created renderer that holds the GL handle, a track model and two disc meshes,
 * next to static helpers for light setup and outlined drawing. getInstance must run before
 * initLighting or drawOutlined, because only the constructor stores the static gl. initLighting
 * copies the light colour and position arrays into native-order direct buffers and hands them to
 * light 0. drawHighlight projects a world point to window coordinates and draws a shadow disc and
 * a marker disc there under a pixel-sized orthographic projection. The marker's size carries over
 * between frames, growing or shrinking by 0.1 per call.
 */
package com.bravalix.paperrace.render2;

import android.opengl.GLU;
import android.util.FloatMath;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.render.ColorPalette;
import com.bravalix.paperrace.render.ColorSlot;
import com.bravalix.paperrace.render.ColoredMesh;
import com.bravalix.paperrace.render.Rope;
import com.bravalix.paperrace.render.LevelStatus;
import com.bravalix.paperrace.render.TrackModel;
import com.bravalix.paperrace.render.Vec4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * Sets up the light, draws outlined shapes and the on-screen marker.
 *
 * The marker size steps between frames using
 * $h_{t+1} = \mathrm{clamp}(h_t \pm 0.1, 0, 1)$.
 */
public final class TrackRenderer {
    private static FloatBuffer positionBuffer;
    private static FloatBuffer ambientBuffer;
    private static FloatBuffer diffuseBuffer;
    public static GLU glu;
    private static TrackRenderer instance;
    /**
     * Assigned only in the constructor, so getInstance must have been called before any static
     * method here touches it.
     */
    private static GL11 gl;
    private static TrackModel trackModel;
    private static Rope outlineShape = new Rope();
    /**
     * The fourth component 1 makes light 0 a positional light at this point rather than a
     * directional one, as in OpenGL's homogeneous light position.
     */
    private static float[] lightPosition = {
            30.0f, 30.0f, 43.0f, 1.0f
    };
    private static float[] ambientColor = {
            0.0f, 0.0f, 0.0f, 1.0f
    };
    private static float[] diffuseColor = {
            1.0f, 1.0f, 1.0f, 1.0f
    };
    static final Vec4 streetColor = ColorPalette.getColor(ColorSlot.STREET);
    static final float[] streetRgba1 = {
            streetColor.red * 1.0f,
            streetColor.green * 1.0f,
            streetColor.blue * 1.0f,
            1.0f
    };
    static final float[] streetRgba2 = {
            streetColor.red * 1.0f,
            streetColor.green * 1.0f,
            streetColor.blue * 1.0f,
            1.0f
    };
    static final float[] streetRgba3 = {
            streetColor.red * 1.0f,
            streetColor.green * 1.0f,
            streetColor.blue * 1.0f,
            1.0f
    };
    static final float[] streetRgba4 = {
            streetColor.red * 1.0f,
            streetColor.green * 1.0f,
            streetColor.blue * 1.0f,
            1.0f
    };
    ByteBuffer byteBuffer = ByteBuffer.allocate(4);
    int index = 0;
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    float scaleZ = 1.0f;
    /**
     * Marker scale factor, held in [0, 1] by drawHighlight and kept between frames; it starts at
     * full size.
     */
    float highlight = 1.0f;
    FloatBuffer modelViewMatrix = FloatBuffer.allocate(16);
    FloatBuffer projectionMatrix = FloatBuffer.allocate(16);
    IntBuffer viewport = IntBuffer.allocate(4);
    float[] screenPos = new float[3];
    Vector3 offset = new Vector3();
    ColoredMesh shadowMesh;
    ColoredMesh markerMesh;

    private TrackRenderer() {
        gl = (GL11) GlRenderer.gl;
        glu = GlRenderer.glu;
        trackModel = new TrackModel(LevelStatus.STD_STREET, ColorPalette.getColor(ColorSlot.RED));
        shadowMesh = buildDisc(ColorPalette.getColor(ColorSlot.STREET), 0.7f);
        markerMesh = buildDisc(ColorPalette.getColor(ColorSlot.BLACK), 1.0f);
    }

    /**
     * Builds a ten-slice disc as separate triangles of three vertices each, 30 in all: the centre,
     * then rim points at i/10 and (i+1)/10 of a full turn. Sine goes to x and cosine to y, so
     * slice 0 starts at (0, 1). The radius argument goes only into the centre vertex's last field;
     * rim vertices get 0 there and always sit at unit distance.
     */
    private static ColoredMesh buildDisc(Vec4 color, float radius) {
        ColoredMesh mesh = new ColoredMesh();
        mesh.clearLists();
        for (int i = 0; i < 10; i++) {
            mesh.addVertex(0.0f, 0.0f, color.red, color.green, color.blue, radius);
            float startSin = (float) Math.sin(i / 10.0f * 2.0f * 3.1415927f) * 1.0f;
            float startCos = (float) Math.cos(i / 10.0f * 2.0f * 3.1415927f) * 1.0f;
            float endSin = (float) Math.sin((i + 1) / 10.0f * 2.0f * 3.1415927f) * 1.0f;
            float endCos = (float) Math.cos((i + 1) / 10.0f * 2.0f * 3.1415927f) * 1.0f;
            mesh.addVertex(startSin, startCos, color.red, color.green, color.blue, 0.0f);
            mesh.addVertex(endSin, endCos, color.red, color.green, color.blue, 0.0f);
        }
        // clearLists before the loop makes the mesh hold only these 30 vertices when the lists are
        // turned into drawable data.
        mesh.buildFromLists();
        return mesh;
    }

    public static void initLighting() {
        // Each array is copied into a direct buffer in native byte order and rewound to position
        // 0, so GL reads the floats from the first value.
        ByteBuffer ambientBuf = ByteBuffer.allocateDirect(ambientColor.length * 4);
        ambientBuf.order(ByteOrder.nativeOrder());
        ambientBuffer = ambientBuf.asFloatBuffer();
        ambientBuffer.put(ambientColor);
        ambientBuffer.position(0);
        ByteBuffer diffuseBuf = ByteBuffer.allocateDirect(diffuseColor.length * 4);
        diffuseBuf.order(ByteOrder.nativeOrder());
        diffuseBuffer = diffuseBuf.asFloatBuffer();
        diffuseBuffer.put(diffuseColor);
        diffuseBuffer.position(0);
        ByteBuffer positionBuf = ByteBuffer.allocateDirect(lightPosition.length * 4);
        positionBuf.order(ByteOrder.nativeOrder());
        positionBuffer = positionBuf.asFloatBuffer();
        positionBuffer.put(lightPosition);
        positionBuffer.position(0);
        // Sets ambient, diffuse and position of light 0; OpenGL transforms the position by the
        // model-view matrix current at this call, so where the light ends up depends on when this
        // runs.
        gl.glLightfv(16384, 4608, ambientBuffer);
        gl.glLightfv(16384, 4609, diffuseBuffer);
        gl.glLightfv(16384, 4611, positionBuffer);
    }

    /**
     * A positive squash stretches x by sin(squash)*0.1 and shrinks y by the same amount; for
     * example, squash 1.57 gives about 1.1 by 0.9. Vertices are shifted back 0.1 along z, then
     * rotated about y, then x, then z, since the last matrix call acts on them first.
     */
    public static void drawOutlined(Vector3 position, Vec4 color, float squash, Vector3 up, float angleZ, float angleY, float angleX) {
        if (squash > 0.0f) {
            float delta = FloatMath.sin(squash) * 0.1f;
            gl.glScalef(1.0f + delta, 1.0f - delta, 1.0f);
        }
        gl.glEnableClientState(32884);
        gl.glPushMatrix();
        gl.glTranslatef(position.x, position.y, position.z);
        gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glLineWidth(4.0f);
        gl.glEnableClientState(32886);
        gl.glEnableClientState(32888);
        gl.glEnable(3553);
        gl.glBlendFunc(770, 771);
        gl.glDisable(3042);
        gl.glRotatef(angleZ, 0.0f, 0.0f, 1.0f);
        gl.glRotatef(angleX, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(angleY, 0.0f, 1.0f, 0.0f);
        gl.glTranslatef(0.0f, 0.0f, -0.1f);
        outlineShape.draw(position, up, 1.0f, 3);
        gl.glDisable(2929);
        gl.glDisableClientState(32886);
        gl.glColor4f(color.red, color.green, color.blue, 0.2f);
        gl.glEnable(3042);
        gl.glEnable(2929);
        gl.glDisable(3042);
        gl.glDisableClientState(32886);
        gl.glDisableClientState(32888);
        gl.glDisable(3553);
        // Pop returns to the matrix pushed at the start; the calls after it switch off vertex and
        // normal arrays, light 0 and lighting for whatever draws next.
        gl.glPopMatrix();
        gl.glDisableClientState(32884);
        gl.glDisableClientState(32885);
        gl.glDisable(16384);
        gl.glDisable(2896);
    }

    /**
     * Only the first call creates the instance; later calls return the same object. Its
     * constructor also sets the static gl, glu and trackModel fields.
     */
    public static TrackRenderer getInstance() {
        if (instance == null) {
            instance = new TrackRenderer();
        }
        return instance;
    }

    /**
     * Reads the current model-view, projection and viewport, and gluProject turns pos into window
     * coordinates in screenPos. An orthographic projection spanning the view in pixels, with an
     * identity model-view, then makes the translations below pixel offsets.
     */
    public final void drawHighlight(Vector3 pos, float size, boolean growing) {
        gl.glGetFloatv(2982, this.modelViewMatrix);
        gl.glGetFloatv(2983, this.projectionMatrix);
        gl.glGetIntegerv(2978, this.viewport);
        GLU.gluProject(pos.x, pos.y, pos.z, this.modelViewMatrix.array(), 0, this.projectionMatrix.array(), 0, this.viewport.array(), 0, this.screenPos, 0);
        gl.glPushMatrix();
        gl.glMatrixMode(5889);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, GlRenderer.viewWidth, 0.0f, GlRenderer.viewHeight, -1.0f, 1.0f);
        gl.glMatrixMode(5888);
        gl.glLoadIdentity();
        gl.glEnable(3042);
        gl.glDisable(2929);
        gl.glPushMatrix();
        gl.glTranslatef(this.screenPos[0], this.screenPos[1], this.screenPos[2]);
        // The disc radius in pixels is 8% of view width times size; for example, size 1 on a view
        // 1000 pixels wide gives 80.
        gl.glScalef((80.0f * size / 1000.0f) * GlRenderer.viewWidth, (80.0f * size / 1000.0f) * GlRenderer.viewWidth, 0.5f);
        gl.glEnableClientState(32884);
        gl.glEnableClientState(32886);
        this.shadowMesh.draw();
        // This pop removes only the shadow's translate and scale; the marker's translate and scale
        // below build on the identity model-view.
        gl.glPopMatrix();
        // Re-projects a point shifted ±0.05 in z, with the sign chosen by
        // GameSettings.gravityZ.
        float zBias = GameSettings.gravityZ > 0.0f ? 0.05f : -0.05f;
        // Reuses the matrices captured at the top rather than the GL state, which now holds the
        // orthographic setup.
        GLU.gluProject(pos.x, pos.y, pos.z + zBias, this.modelViewMatrix.array(), 0, this.projectionMatrix.array(), 0, this.viewport.array(), 0, this.screenPos, 0);
        gl.glTranslatef(this.screenPos[0], this.screenPos[1], this.screenPos[2]);
        // Starting from 1, about ten calls without growing bring the marker to 0, and about ten
        // growing calls bring it back to full size.
        if (growing) {
            this.highlight += 0.1f;
            if (this.highlight > 1.0f) {
                this.highlight = 1.0f;
            }
        } else {
            this.highlight -= 0.1f;
            if (this.highlight < 0.0f) {
                this.highlight = 0.0f;
            }
        }
        // The marker is an ellipse 0.6 by 0.3 of the shadow disc's scale, times highlight, so at 0
        // it shrinks to nothing.
        gl.glScalef(((80.0f * size) / 1000.0f) * GlRenderer.viewWidth * 0.6f * this.highlight, ((80.0f * size) / 1000.0f) * GlRenderer.viewWidth * 0.3f * this.highlight, 0.5f);
        this.markerMesh.draw();
        gl.glDisableClientState(32884);
        gl.glDisableClientState(32886);
        gl.glEnable(2929);
        gl.glDisable(3042);
        // Pops the projection pushed after the mode switch; back in model-view mode, the last pop
        // undoes the push made on entry when the method was called in model-view mode.
        gl.glMatrixMode(5889);
        gl.glPopMatrix();
        gl.glMatrixMode(5888);
        gl.glPopMatrix();
    }
}
