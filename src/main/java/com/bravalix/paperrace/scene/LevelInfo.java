package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Index;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.menu.MessageDispatcher;
import com.bravalix.paperrace.mesh.LevelMesh;
import com.bravalix.paperrace.mesh.Parameters;
import com.bravalix.paperrace.vehicle.Car;

import java.util.ArrayList;

/**
 * Start, laps, checkpoints, finish and modifier cells of a level. The level-wide values are
 * static, because LevelMesh.rebuild replaces the instance StateLoader loaded. The level file's
 * list: [0..2] start position, [3..5] start direction, [6] laps, [7] maxSpeed (the speed at which
 * the view is widest; above the cruise speed GameSettings.cruiseSpeed).
 */
public final class LevelInfo extends Parameters {
    public static Vector3 startPosition = new Vector3();
    public static Vector3 startDirection = new Vector3();
    public static Vector3 checkpointPosition = new Vector3();
    public static Vector3 checkpointVelocity = new Vector3();
    /**
     * BallMotion updates after an event during which no other event fires.
     */
    public static int triggerDelay = 10;
    public static int lapCount = 1;
    public static int lapsLeft = 1;
    public static float maxSpeed;
    /**
     * Alpha of style-5 vertices in the lighting pass.
     */
    public static float overlayAlpha = 1.0f;
    /** Poor Visibility brings the level's fog this much nearer. */
    static final float POOR_SIGHT = 0.2f;
    /** Hi and Low Gravity: the level's gravity times these. */
    static final float HI_GRAVITY = 2.0f;
    static final float LOW_GRAVITY = 0.5f;
    /** Speed Up and Speed Down: the ball's velocity times these. */
    static final float SPEED_UP = 1.5f;
    static final float SPEED_DOWN = 0.5f;
    /** Speed rings that RaceScene shows after Speed Up, one every 11th frame. */
    static final int SPEED_RINGS = 5;
    /** The level's gravity and fog as GameSettings loaded them, for reset. */
    private static float gravity;
    private static float fogStart;
    private static float fogEnd;
    private static float fogDensity;
    /** The steering the run started with (inverted for Hardcore), for Normal Control. */
    private static boolean inverted;
    private int checkpointsPassed;

    @Override
    public final void load(ArrayList values) {
        startPosition.set((Float) values.get(0), (Float) values.get(1), (Float) values.get(2));
        startDirection.set((Float) values.get(3), (Float) values.get(4), (Float) values.get(5));
        lapCount = (int) ((Float) values.get(6)).floatValue();
        maxSpeed = (Float) values.get(7);
        gravity = GameSettings.gravityZ;
        fogStart = GameSettings.fogStart;
        fogEnd = GameSettings.fogEnd;
        fogDensity = GameSettings.fogDensity;
    }

    /**
     * A new run: the laps, the level's gravity and fog (applied by GlRenderer on the next frame),
     * no speed rings, and the run's steering kept for Normal Control.
     */
    public final void reset() {
        lapsLeft = lapCount;
        this.checkpointsPassed = 0;
        GameSettings.gravityZ = gravity;
        GameSettings.fogStart = fogStart;
        GameSettings.fogEnd = fogEnd;
        GameSettings.fogDensity = fogDensity;
        GlRenderer.pendingFrames = 1;
        GameSettings.speedRingsLeft = 0;
        inverted = GameSettings.upsideDown;
    }

    public final void beginFrame() {
    }

    /**
     * The ball entered a cell with this eventId. 1, a checkpoint: keeps the ball's position and
     * velocity for Beamed, records the time and sends 9. 2, the lap line, counts once a checkpoint
     * was passed since the last lap: with laps left it records the time and sends 10, on the last
     * lap it records the finish time and sends 11. 3 to 12 apply modifier eventId - 3 in the order
     * of RaceState.modifierNames and send 15 + that (its sound). A finished run ignores all events.
     */
    public final void trigger(int eventId, BallMotion ball, InputEvents events) {
        if (events.finished) {
            return;
        }
        if (eventId == 1) {
            this.checkpointsPassed++;
            checkpointPosition.copy(ball.position);
            checkpointVelocity.copy(ball.velocity);
            events.record(9);
            MessageDispatcher.sendMessage(9);
        } else if (eventId == 2 && this.checkpointsPassed > 0) {
            this.checkpointsPassed = 0;
            if (lapsLeft > 1) {
                lapsLeft--;
                events.record(9);
                MessageDispatcher.sendMessage(10);
            } else {
                events.record(11);
                MessageDispatcher.sendMessage(11);
            }
        } else if (eventId >= 3 && eventId <= 12) {
            modify(eventId - 3, ball);
            MessageDispatcher.sendMessage(15 + eventId - 3);
        }
    }

    private static void modify(int modifier, BallMotion ball) {
        switch (modifier) {
            case 0: // Poor Visibility
                GameSettings.fogStart = fogStart * POOR_SIGHT;
                GameSettings.fogEnd = fogEnd * POOR_SIGHT;
                GameSettings.fogDensity = fogDensity / POOR_SIGHT;
                GlRenderer.applyFog();
                break;
            case 1: // Reversed Gravity
                GameSettings.gravityZ = -gravity;
                break;
            case 2: // Normal Gravity
                GameSettings.gravityZ = gravity;
                break;
            case 3: // Hi Gravity
                GameSettings.gravityZ = gravity * HI_GRAVITY;
                break;
            case 4: // Low Gravity
                GameSettings.gravityZ = gravity * LOW_GRAVITY;
                break;
            case 5: // Speed Up
                ball.velocity.scale(SPEED_UP);
                GameSettings.speedRingsLeft = SPEED_RINGS;
                break;
            case 6: // Speed Down
                ball.velocity.scale(SPEED_DOWN);
                break;
            case 7: // Beamed
                ball.resetToCheckpoint();
                break;
            case 8: // Inverse Control
                GameSettings.upsideDown = !inverted;
                break;
            default: // Normal Control
                GameSettings.upsideDown = inverted;
                break;
        }
    }

    /**
     * Cells with an effect code need nothing beyond their own geometry: effect 10 (boost) is read
     * by RaceScene from the ball's cell.
     */
    public final void addEffect(Car cell, LevelMesh mesh) {
    }

    public final void prepare() {
    }

    public final void finish() {
    }

    public static void addGeometry(ArrayList positions, ArrayList indices, ArrayList attributes, Index index) {
    }
}
