package com.bravalix.paperrace.render2;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.render.ColorPalette;
import com.bravalix.paperrace.render.ColorSlot;
import com.bravalix.paperrace.scene.BallMotion;

import javax.microedition.khronos.opengles.GL11;

/**
 * Eases the camera target towards a point trailing the ball, renders the
 * scene, the optional marker and the ball itself.
 *
 * Let $o$ be the camera target and $p_{pull}$ the trailing point. Each
 * call moves it by
 * $$o_{new} = o + 0.2 (p_{pull} - o)$$
 */
public final class CarDrawer {
    static BasisMatrix basis;
    static Vector3 offsetVec = new Vector3();
    static Vector3 lastPos = new Vector3();
    static Vector3 direction = new Vector3();
    static Vector3 scratchVec = new Vector3();
    static Vector3 rotationVec = new Vector3();
    static float roll = 0.0f;
    static float yaw = 0.0f;

    /**
     * On the first call, lighting needs TrackRenderer's gl, so getInstance must come before
     * initLighting. A GL context is required.
     */
    public static void drawCar(Vector3 position, BallMotion motion, Vector3 cameraPos, float squash, com.bravalix.paperrace.mesh.TrackRenderer world, float hintDistance) {
        if (basis == null) {
            basis = new BasisMatrix((GL11) GlRenderer.gl);
            TrackRenderer.getInstance();
            TrackRenderer.initLighting();
        }
        // Direction eases 2% of the way towards motion.up on each call.
        rotationVec.setDifference(motion.up, direction);
        rotationVec.scale(0.02f);
        direction.setSum(direction, rotationVec);
        // The trailing point starts at position + 0.3 * direction.
        rotationVec.copy(direction);
        rotationVec.scale(0.3f);
        rotationVec.setSum(rotationVec, position);
        // Then moves against the velocity by a distance clamped to [0.15, 0.9]. For example, a
        // speed of half cruiseSpeed gives 0.45.
        scratchVec.copy(motion.velocity);
        scratchVec.normalize();
        scratchVec.scale(-1.0f);
        float speedRatio = (motion.velocity.length() / GameSettings.cruiseSpeed) * 0.9f;
        if (speedRatio < 0.15f) {
            speedRatio = 0.15f;
        }
        float clampedRatio = speedRatio > 0.9f ? 0.9f : speedRatio;
        scratchVec.scale(clampedRatio);
        rotationVec.setSum(rotationVec, scratchVec);
        scratchVec.setDifference(rotationVec, offsetVec);
        scratchVec.scale(0.2f);
        offsetVec.setSum(offsetVec, scratchVec);
        GlRenderer.renderScene(offsetVec, cameraPos, direction, 0.3f * squash * 0.0f, world, motion);
        if (GameSettings.specialEffects) {
            scratchVec.setDifference(position, offsetVec);
            // The size shrinks as the camera target lags further behind, with a floor of 1. A
            // distance of 2 gives 2, and 2.67 or more gives 1.
            float lineWidth = 5.0f - (scratchVec.length() * 1.5f);
            float clampedWidth = lineWidth < 1.0f ? 1.0f : lineWidth;
            TrackRenderer renderer = TrackRenderer.getInstance();
            ColorPalette.getColor(ColorSlot.ORANGE);
            renderer.drawHighlight(position, clampedWidth, motion.inContact);
        }
        basis.gl.glPushMatrix();
        GlRenderer.gl.glTranslatef(position.x, position.y, position.z);
        scratchVec.setDifference(position, lastPos);
        scratchVec.length();
        scratchVec.copy(motion.temp1);
        scratchVec.copy(motion.up);
        scratchVec.normalize();
        rotationVec.set(motion.velocity.x, motion.velocity.y, 0.0f);
        rotationVec.normalize();
        // Heading of the horizontal velocity in degrees from +y, made negative when x > 0.
        float pitchDeg = (float) Math.acos(rotationVec.y) / 3.141f * 180.0f;
        if (rotationVec.x > 0.0f) {
            pitchDeg *= -1.0f;
        }
        // Keep the smoothed angle on the same side of the ±180° wrap as the target
        if (yaw > 100.0f && pitchDeg < -100.0f) {
            yaw -= 360.0f;
        }
        if (yaw < -100.0f && pitchDeg > 100.0f) {
            yaw += 360.0f;
        }
        // Eases 15% towards the target per call. For example, yaw 170 with target -170 is first
        // shifted to -190, then becomes -187.
        float previousYaw = yaw;
        yaw = previousYaw + ((pitchDeg - yaw) * 0.15f);
        rotationVec.copy(motion.up);
        rotationVec.normalize();
        // Tilt of upAxis from +z in degrees, with its sign taken from the vertical velocity.
        float rollBase = (float) Math.acos(rotationVec.z) / 3.141f * 180.0f;
        float rollTarget = 0.0f + (motion.velocity.z < 0.0f ? rollBase * -1.0f : rollBase);
        float previousRoll = roll;
        roll = previousRoll + ((rollTarget - roll) * 0.15f);
        TrackRenderer.getInstance();
        TrackRenderer.drawOutlined(Vector3.ZERO, ColorPalette.getColor(ColorSlot.STREET), hintDistance, scratchVec, yaw, (-squash) * 0.3f * 20.0f, roll);
        basis.gl.glPopMatrix();
        // Kept for the next call.
        lastPos.copy(position);
    }
}
