package com.bravalix.paperrace.vehicle.physics;

import com.bravalix.paperrace.geometry.Vector2;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.vehicle.Car;

import java.util.ArrayList;

/**
 * Extra height of a cell's floor, from the cell record's extra lists: [0] the height. With no
 * extras the cell has none and physics is off.
 */
public final class Physics {
    public Car car;
    private final ArrayList extras;

    public Physics(ArrayList extras) {
        this.extras = extras;
    }

    public final boolean isEnabled() {
        return !this.extras.isEmpty();
    }

    public final float extraHeightAt(float x, float y) {
        return this.extras.isEmpty() ? 0.0f : (Float) this.extras.get(0);
    }

    /**
     * Normal of the raised floor, written into out.
     */
    public final void writeNormal(Vector3 out, float x, float y, float step, Vector2 offset) {
        out.set(0.0f, 0.0f, 1.0f);
    }

    /**
     * Push on a ball of the given radius at position against the raised floor. position is
     * changed.
     */
    public final Vector3 pushOut(Vector3 position, float radius, Vector2 offset) {
        position.z -= extraHeightAt(position.x, position.y);
        return this.car.track.pushOut(position, radius);
    }
}
