package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.geometry.Index;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.menu.MessageDispatcher;
import com.bravalix.paperrace.mesh.LevelMesh;
import com.bravalix.paperrace.mesh.Parameters;
import com.bravalix.paperrace.vehicle.Car;

import java.util.ArrayList;

/**
 * Start, laps, checkpoints and finish of a level. The level-wide values are static, because
 * LevelMesh.rebuild replaces the instance StateLoader loaded. The level file's list:
 * [0..2] start position, [3..5] start direction, [6] laps, [7] maxSpeed (the speed at which the
 * view is widest; above the cruise speed GameSettings.fadeStartDistance).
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
    private int checkpointsPassed;

    @Override
    public final void load(ArrayList values) {
        startPosition.set((Float) values.get(0), (Float) values.get(1), (Float) values.get(2));
        startDirection.set((Float) values.get(3), (Float) values.get(4), (Float) values.get(5));
        lapCount = (int) ((Float) values.get(6)).floatValue();
        maxSpeed = (Float) values.get(7);
    }

    public final void reset() {
        lapsLeft = lapCount;
        this.checkpointsPassed = 0;
    }

    public final void beginFrame() {
    }

    /**
     * The ball entered a cell with this eventId. 1, a checkpoint: records the time and sends 9.
     * 2, the lap line, counts once a checkpoint was passed since the last lap: with laps left it
     * records the time and sends 10, on the last lap it records the finish time and sends 11. A
     * finished run ignores all events.
     */
    public final void trigger(int eventId, BallMotion ball, InputEvents events) {
        if (events.finished) {
            return;
        }
        if (eventId == 1) {
            this.checkpointsPassed++;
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
