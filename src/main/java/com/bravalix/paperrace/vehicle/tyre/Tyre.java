package com.bravalix.paperrace.vehicle.tyre;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.geometry.Vector2;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.vehicle.physics.Physics;
import com.bravalix.paperrace.vehicle.track.Track;

import java.util.ArrayList;

/**
 * What a cell does to the ball, from the cell record's second list: [0] eventId (1 checkpoint,
 * 2 lap/finish line, see LevelInfo.trigger), [1] colorIndex (palette), [2] effectCode (10 boost),
 * [3] floorHeight (z of the floor inside the cell).
 * Positions passed in are relative to the cell's origin. Returned vectors are shared and
 * overwritten by the next call.
 */
public final class Tyre {
    public int eventId;
    public int colorIndex;
    public int effectCode;
    public float floorHeight;
    /**
     * Offset of the cell inside a deformed surface; the level file sets none, so both stay 0.
     */
    public int offsetX, offsetY;
    private Track shape;
    private static Vector3 push = new Vector3();
    private static Vector3 normal = new Vector3(0.0f, 0.0f, 1.0f);

    public Tyre(ArrayList values) {
        this.eventId = (int) ((Float) values.get(0)).floatValue();
        this.colorIndex = (int) ((Float) values.get(1)).floatValue();
        this.effectCode = (int) ((Float) values.get(2)).floatValue();
        this.floorHeight = (Float) values.get(3);
    }

    public final void bindShape(Track shape) {
        this.shape = shape;
    }

    /**
     * The tyre needs nothing from the physics: Car adds the physics height itself.
     */
    public final void bindPhysics(Physics physics) {
    }

    /**
     * Surfaces this tyre resolves by itself besides the floor; none, so Car hands an enabled
     * physics the contact.
     */
    public final int contactCount() {
        return 0;
    }

    public final void fillOffset(Vector2 out) {
        out.set(this.offsetX, this.offsetY);
    }

    public final float heightFor(Vector3 position) {
        return this.floorHeight;
    }

    /**
     * Surface normal at a point: the floor's.
     */
    public final Vector3 normalAt(Vector3 position) {
        return normal;
    }

    /**
     * Push on a ball of the given radius centred at position: up or down out of the floor while
     * the centre is over the cell and closer to the floor than the radius; zero otherwise.
     */
    public final Vector3 pushOut(Vector3 position, float radius) {
        push.zero();
        if (position.x >= 0.0f && position.x < 1.0f && position.y >= 0.0f && position.y < 1.0f) {
            push.z = away(position.z - this.floorHeight, radius);
        }
        return push;
    }

    /**
     * Push away from the cell's walls (Track.x, Track.y) on a ball centred at position, with
     * radius GameSettings.angleStep.
     */
    public final Vector3 edgeRepulsion(Vector3 position) {
        push.zero();
        float radius = GameSettings.angleStep;
        float height = position.z - this.floorHeight;
        if (height < 0.0f || height > 1.0f) {
            return push;
        }
        if (this.shape.x > 0 && position.y >= 0.0f && position.y < 1.0f) {
            push.x = away(position.x, radius) + away(position.x - 1.0f, radius);
        }
        if (this.shape.y > 0 && position.x >= 0.0f && position.x < 1.0f) {
            push.y = away(position.y, radius) + away(position.y - 1.0f, radius);
        }
        return push;
    }

    // Signed push that moves a point at signed distance d from a plane to distance radius.
    private static float away(float d, float radius) {
        if (d >= radius || d <= -radius) {
            return 0.0f;
        }
        return d >= 0.0f ? radius - d : -radius - d;
    }
}
