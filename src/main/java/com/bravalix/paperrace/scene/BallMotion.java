/*
 * Advances a ball through a grid-based level one frame at a time. update turns the position into
 * an integer cell and a fractional offset, and fires the event of a newly entered cell. It then
 * runs GameSettings.iterations passes that sum steering, gravity, and the push-out forces from the
 * current cell, connected neighbours, track objects and edge neighbours into an acceleration. Each
 * contact push also goes through constrainContact, which strips inward velocity from the shared
 * static activeVelocity and flags steep hits. Afterwards, a steep hit either restores the earlier
 * horizontal heading or damps velocity, and the up/right frame is rebuilt; levelInfo must be set
 * before update or resetToStart runs.
 */
package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.VibrationHelper;
import com.bravalix.paperrace.geometry.IntVector3;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.mesh.LevelMesh;
import com.bravalix.paperrace.mesh.MeshData;
import com.bravalix.paperrace.mesh.TrackObject;
import com.bravalix.paperrace.vehicle.Car;

import java.util.ArrayList;

public final class BallMotion {
    /**
     * Static, so shared by every instance; it points at velocity during the first pass of update
     * and at subStepVelocity on later passes, and constrainContact edits whichever one it points
     * at.
     */
    static Vector3 activeVelocity;
    /**
     * Frames left before another cell event may fire; being static, one trigger blocks events for
     * all instances until it counts down to zero.
     */
    static int triggerCooldown = 0;
    private int previousCellX;
    private int previousCellY;
    private int previousCellZ;
    /**
     * Cell occupied just before the most recent cell change; it keeps that value across frames in
     * which the cell stays the same.
     */
    private int leftCellX;
    private int leftCellY;
    private int leftCellZ;
    public LevelInfo levelInfo;
    public int cellX;
    public int cellY;
    public int cellZ;
    /**
     * Position minus the truncated cell index, e.g. position (3.25, 7.9, 0.4) gives cell (3, 7, 0)
     * and offset (0.25, 0.9, 0.4); the pushOut queries use this cell-local value.
     */
    public Vector3 cellOffset;
    public Vector3 previousCellOffset;
    public Car currentCell;
    public Car previousCell;
    public Vector3 up;
    public Vector3 right;
    public Vector3 lastPosition;
    LevelMesh level;
    /**
     * Set when any cell, neighbour or track-object push is non-zero during the frame; edge
     * repulsion does not set it.
     */
    public boolean inContact = false;
    public boolean cellChanged = false;
    /**
     * Not cleared before the first pass, so the value left by the previous update (normalized at
     * its end when in contact) is added to the new steering and feeds the z term.
     */
    Vector3 acceleration = new Vector3();
    /**
     * Sum of the scaled contact pushes of the last pass only, since it is zeroed each pass,
     * without the friction terms constrainContact adds.
     */
    public Vector3 contactForce = new Vector3();
    float steering = 0.0f;
    public Vector3 position = new Vector3();
    public Vector3 velocity = new Vector3();
    public Vector3 startPosition = new Vector3(8.5f, 0.5f, 1.2f);
    public Vector3 initialVelocity = new Vector3(0.0f, GameSettings.cruiseSpeed, 0.0f);
    /**
     * Velocity built only from the later passes of a frame; it is zeroed on each update's first
     * pass and alone moves position on the passes after it.
     */
    private Vector3 subStepVelocity = new Vector3();
    public Vector3 neighbourOffset = new Vector3();
    private Vector3 positionBeforeCellChange = new Vector3();
    /**
     * Counts down on each inward contact; a steep hit vibrates only once it has reached zero, then
     * sets it back to 140.
     */
    int vibrationCooldown = 0;
    /**
     * pushOut results are assigned to this field directly, so after such a call it refers to the
     * vector pushOut returned, and later writes through temp1 go into that vector.
     */
    public Vector3 temp1 = new Vector3();
    Vector3 projected = new Vector3();
    Vector3 normalCopy = new Vector3();
    Vector3 upCopy = new Vector3();
    /**
     * Set by constrainContact when an inward contact is steeper than GameSettings.dampingOffset;
     * read and cleared at the end of update.
     */
    boolean steepHit = false;
    Vector3 previousVelocity = new Vector3();
    Vector3 backward = new Vector3();
    Vector3 pushDirection = new Vector3();
    /**
     * Records whether the last steep hit was deflected; the next steep hit is then deflected too,
     * even if its own angle test fails.
     */
    boolean wasDeflected = false;

    public BallMotion() {
        reset();
    }

    // Cancels the part of activeVelocity that moves against the contact direction and
    // returns a friction term opposing the velocity along that direction.
    private Vector3 constrainContact(Vector3 contact, float factor) {
        // Callers always pass this.temp1 as contact, so this.temp1 and contact are the same vector.
        this.projected.copy(this.temp1);
        this.projected.normalize();
        float dot = this.projected.dot(activeVelocity);
        if (dot < 0.0f) {
            if (this.vibrationCooldown > 0) {
                this.vibrationCooldown--;
            }
            this.normalCopy.set(this.projected.x, this.projected.y, this.projected.z);
            this.upCopy.set(this.up.x, this.up.y, this.up.z);
            this.upCopy.normalize();
            // Angle in radians between the contact direction and the ball's up vector; when it
            // exceeds dampingOffset, the hit counts as steep.
            if (((float) Math.acos(this.normalCopy.dot(this.upCopy))) > GameSettings.dampingOffset) {
                if (this.vibrationCooldown == 0) {
                    GameSettings.crashEffectPending = true;
                    VibrationHelper.vibrateAndNotify();
                    this.vibrationCooldown = 140;
                }
                this.steepHit = true;
            }
            // Removes the inward component, leaving activeVelocity perpendicular to the contact
            // direction.
            this.projected.scale(dot);
            activeVelocity.setDifference(activeVelocity, this.projected);
        } else {
            this.projected.set(0.0f, 0.0f, 0.0f);
        }
        this.projected.copy(contact);
        this.projected.normalize();
        // On the first pass activeVelocity is velocity, so this dot is already zero up to rounding
        // and the friction term vanishes; it only acts on later passes.
        float velocityDot = this.projected.dot(this.velocity);
        if (velocityDot < 0.0f) {
            this.projected.scale(velocityDot);
            this.projected.scale(factor);
        } else {
            this.projected.set(0.0f, 0.0f, 0.0f);
        }
        return this.projected;
    }

    /**
     * Restores motion defaults only; cell indices, steering, both cooldowns, levelInfo and the
     * steep-hit flags keep their values.
     */
    private void reset() {
        this.lastPosition = new Vector3();
        this.position.copy(this.startPosition);
        this.velocity.copy(this.initialVelocity);
        this.acceleration.zero();
        this.cellOffset = new Vector3();
        this.previousCellOffset = new Vector3();
        this.up = new Vector3(0.0f, 0.0f, 1.0f);
        this.right = new Vector3(1.0f, 0.0f, 0.0f);
        this.subStepVelocity.zero();
        this.currentCell = null;
        this.previousCell = null;
    }

    /**
     * Dereferences levelInfo at the end, so it must be assigned first; also stores the start
     * position and velocity as the checkpoint.
     */
    public final void resetToStart() {
        reset();
        this.position.copy(LevelInfo.startPosition);
        this.velocity.copy(LevelInfo.startDirection);
        this.velocity.scale(GameSettings.fallRate);
        this.temp1.copy(this.velocity);
        this.temp1.scale(0.0001f);
        // Places lastPosition 0.0001 times the starting velocity behind position.
        this.lastPosition.setDifference(this.position, this.temp1);
        LevelInfo.checkpointPosition.copy(this.position);
        LevelInfo.checkpointVelocity.copy(this.velocity);
        this.levelInfo.reset();
    }

    public final void update(LevelMesh levelMesh, InputEvents inputEvents) {
        this.previousVelocity.copy(this.velocity);
        this.levelInfo.beginFrame();
        this.level = levelMesh;
        this.previousCellX = this.cellX;
        this.previousCellY = this.cellY;
        this.previousCellZ = this.cellZ;
        // Casting truncates toward zero, so coordinates between -1 and 0 also map to cell 0.
        this.cellX = (int) this.position.x;
        this.cellY = (int) this.position.y;
        this.cellZ = (int) this.position.z;
        // Compared with the indices from the previous update; on the first update after
        // construction those are all 0.
        if (this.cellX == this.previousCellX && this.cellY == this.previousCellY && this.cellZ == this.previousCellZ) {
            this.cellChanged = false;
        } else {
            this.cellChanged = true;
            this.leftCellX = this.previousCellX;
            this.leftCellY = this.previousCellY;
            this.leftCellZ = this.previousCellZ;
            // lastPosition still holds the previous frame's position here, the last position seen
            // inside the cell just left.
            this.positionBeforeCellChange.copy(this.lastPosition);
        }
        this.previousCellOffset.copy(this.cellOffset);
        this.cellOffset.x = this.position.x - this.cellX;
        this.cellOffset.y = this.position.y - this.cellY;
        this.cellOffset.z = this.position.z - this.cellZ;
        this.previousCell = this.currentCell;
        this.currentCell = levelMesh.cellAt(this.cellX, this.cellY, this.cellZ);
        // While cooling down, cell changes fire nothing; otherwise, entering a cell whose track
        // has a positive eventId triggers it and restarts the cooldown from
        // LevelInfo.triggerDelay.
        if (triggerCooldown > 0) {
            triggerCooldown--;
        } else if (this.cellChanged && this.currentCell != null) {
            int eventId = this.currentCell.track.eventId;
            if (eventId > 0) {
                this.levelInfo.trigger(eventId, this, inputEvents);
                triggerCooldown = LevelInfo.triggerDelay;
            }
        }
        this.lastPosition.copy(this.position);
        // Cell indices and cellOffset stay fixed across passes, so the pushOut checks use the
        // frame-start offset while track objects see the updated position.
        for (int iteration = 0; iteration < GameSettings.iterations; iteration++) {
            if (iteration == 0) {
                activeVelocity = this.velocity;
                this.subStepVelocity.zero();
            } else {
                activeVelocity = this.subStepVelocity;
            }
            boolean firstPass = iteration == 0;
            this.contactForce.zero();
            if (firstPass) {
                this.temp1.copy(this.right);
                this.temp1.scale(this.steering);
                this.acceleration.setSum(this.acceleration, this.temp1);
                // Only the first pass gets steering and gravity; z becomes gravityZ plus the
                // carried z scaled by shadowFade, while x and y keep the carried value plus
                // steering.
                this.acceleration.set(this.acceleration.x, this.acceleration.y,
                        GameSettings.gravityZ + (this.acceleration.z * GameSettings.shadowFade));
            } else {
                this.acceleration.zero();
            }
            this.inContact = false;
            if (this.currentCell != null) {
                this.temp1 = this.currentCell.pushOut(this.cellOffset, GameSettings.angleStep);
                if (this.temp1.lengthSquared() > 0.0f) {
                    this.inContact = true;
                    this.temp1.scale(GameSettings.maxForce);
                    this.contactForce.setSum(this.contactForce, this.temp1);
                    this.temp1.setSum(this.temp1, constrainContact(this.temp1, GameSettings.angleMin));
                }
                this.acceleration.setSum(this.acceleration, this.temp1);
            }
            if (this.level.inBounds(this.cellX, this.cellY, this.cellZ)) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            // Neighbour directions are chosen by the current cell's tile via
                            // connects, not by the neighbour's tile.
                            if ((dx != 0 || dy != 0 || dz != 0)
                                    && this.level.tiles[this.cellX][this.cellY][this.cellZ] != null
                                    && this.level.tiles[this.cellX][this.cellY][this.cellZ].connects(dx, dy, dz)) {
                                this.neighbourOffset.copy(this.cellOffset);
                                // Re-expresses the offset in the neighbour's local frame, e.g.
                                // offset x 0.2 with dx = 1 becomes -0.8.
                                this.neighbourOffset.x -= dx;
                                this.neighbourOffset.y -= dy;
                                this.neighbourOffset.z -= dz;
                                Car neighbourCell = this.level.cellAt(this.cellX + dx, this.cellY + dy, this.cellZ + dz);
                                if (neighbourCell != null) {
                                    this.temp1 = neighbourCell.pushOut(this.neighbourOffset, GameSettings.angleStep);
                                    if (this.temp1.lengthSquared() > 0.0f) {
                                        this.inContact = true;
                                        // Neighbour and track-object pushes are scaled by
                                        // velocityMax, while the current cell uses maxForce.
                                        this.temp1.scale(GameSettings.velocityMax);
                                        this.contactForce.setSum(this.contactForce, this.temp1);
                                        this.temp1.setSum(this.temp1, constrainContact(this.temp1, GameSettings.angleStart));
                                    }
                                } else {
                                    this.temp1.zero();
                                }
                                this.acceleration.setSum(this.acceleration, this.temp1);
                            }
                        }
                    }
                }
            }
            if (this.level.inBounds(this.cellX, this.cellY, this.cellZ)) {
                // Track objects receive the world position, not cellOffset.
                ArrayList arrayList = this.level.grid.buckets[this.cellX][this.cellY][this.cellZ];
                if (arrayList != null) {
                    int size = arrayList.size();
                    for (int index = 0; index < size; index++) {
                        TrackObject trackObject = (TrackObject) arrayList.get(index);
                        this.temp1.copy(trackObject.resolveMove(this.position));
                        if (this.temp1.lengthSquared() > 0.0f) {
                            this.inContact = true;
                            this.temp1.scale(GameSettings.velocityMax);
                            this.contactForce.setSum(this.contactForce, this.temp1);
                            this.temp1.setSum(this.temp1, constrainContact(this.temp1, GameSettings.angleStart));
                            this.acceleration.setSum(this.acceleration, this.temp1);
                        }
                    }
                }
            }
            if (this.level.inBounds(this.cellX, this.cellY, this.cellZ)) {
                MeshData meshData = this.level.neighbours[this.cellX][this.cellY][this.cellZ];
                if (meshData != null) {
                    // Edge-repulsion entries add force but leave inContact unchanged.
                    int size = meshData.entries.size();
                    for (int index = 0; index < size; index++) {
                        IntVector3 step = (IntVector3) meshData.entries.get(index);
                        Car neighbourCell = this.level.cellAt(this.cellX + step.x, this.cellY + step.y, this.cellZ + step.z);
                        this.neighbourOffset.copy(this.cellOffset);
                        this.neighbourOffset.x -= step.x;
                        this.neighbourOffset.y -= step.y;
                        this.neighbourOffset.z -= step.z;
                        this.temp1.copy(neighbourCell.track.edgeRepulsion(this.neighbourOffset));
                        if (this.temp1.lengthSquared() > 0.0f) {
                            this.temp1.scale(GameSettings.maxDistance);
                            this.contactForce.setSum(this.contactForce, this.temp1);
                            this.temp1.setSum(this.temp1, constrainContact(this.temp1, GameSettings.angleEnd));
                            this.acceleration.setSum(this.acceleration, this.temp1);
                        }
                    }
                }
            }
            // epsilon acts as the time step, turning the summed forces into a velocity change.
            this.acceleration.scale(GameSettings.epsilon);
            // Every pass adds to velocity, but later passes also build subStepVelocity and move
            // position only by that amount.
            if (firstPass) {
                this.velocity.setSum(this.velocity, this.acceleration);
            } else {
                this.subStepVelocity.setSum(this.subStepVelocity, this.acceleration);
                this.temp1.copy(this.subStepVelocity);
                this.velocity.setSum(this.velocity, this.acceleration);
                this.temp1.scale(GameSettings.epsilon);
                this.position.setSum(this.position, this.temp1);
            }
            // The first pass moves position by velocity times epsilon times stiffness.
            if (iteration == 0) {
                this.temp1.copy(this.velocity);
                this.temp1.scale(GameSettings.epsilon * GameSettings.stiffness);
                this.position.setSum(this.position, this.temp1);
            }
        }
        // Compares the horizontal direction of the last pass's acceleration with the reverse of
        // the frame-start horizontal velocity to decide whether a steep hit was head-on.
        if (this.steepHit) {
            this.pushDirection.copy(this.acceleration);
            this.pushDirection.normalize();
            this.pushDirection.z = 0.0f;
            boolean deflect;
            if (this.pushDirection.length() > 1.0E-6f) {
                this.pushDirection.normalize();
                this.backward.copy(this.previousVelocity);
                this.backward.z = 0.0f;
                this.backward.scale(-1.0f);
                this.backward.normalize();
                float dot = this.pushDirection.dot(this.backward);
                if (dot < 1.0f && dot > -1.0f) {
                    // Converts to degrees: e.g. dot 0.9 gives acos 0.451 rad, about 25.8 degrees,
                    // which deflects; dot 0 gives 90 degrees, which does not.
                    float angle = (float) Math.acos(dot) / 3.141f * 180.0f;
                    if (angle < 60.0f && angle > -60.0f) {
                        deflect = true;
                    } else {
                        deflect = false;
                    }
                } else {
                    deflect = false;
                }
            } else {
                this.wasDeflected = false;
                deflect = false;
            }
            // A deflection keeps the frame-start horizontal heading, turned by this frame's
            // steering, and skips damping; the z velocity is kept.
            if (deflect || this.wasDeflected) {
                this.wasDeflected = true;
                this.steepHit = false;
                this.backward.copy(this.velocity);
                this.backward.z = 0.0f;
                float length = this.backward.length();
                // Horizontal speed never drops below fallRate, e.g. with fallRate 2, a horizontal
                // speed of 0.5 is raised to 2.
                float speed = length < GameSettings.fallRate ? GameSettings.fallRate : length;
                this.temp1.copy(this.right);
                this.temp1.scale(this.steering);
                this.temp1.scale(GameSettings.epsilon);
                this.previousVelocity.setSum(this.previousVelocity, this.temp1);
                this.previousVelocity.z = 0.0f;
                this.previousVelocity.normalize();
                this.previousVelocity.scale(speed);
                // A zero rebuilt vector leaves velocity as it is.
                if (this.previousVelocity.lengthSquared() != 0.0f) {
                    this.velocity.x = this.previousVelocity.x;
                    this.velocity.y = this.previousVelocity.y;
                }
            }
            // Carries this result into the next steep hit.
            this.wasDeflected = deflect;
            if (this.steepHit) {
                this.steepHit = false;
                // A steep hit that was not deflected scales the whole velocity by damping.
                this.velocity.scale(GameSettings.damping);
            }
        }
        // Rebuilds right and up perpendicular to velocity, keeping up on the same side as the
        // previous up.
        this.right.setCross(this.up, this.velocity);
        this.right.normalize();
        this.up.setCross(this.velocity, this.right);
        this.up.normalize();
        // In contact, up is tilted toward the normalized final acceleration, weighted against
        // fadeEndDistance.
        if (this.inContact) {
            this.up.scale(GameSettings.fadeEndDistance);
            this.acceleration.normalize();
            this.up.setSum(this.up, this.acceleration);
            this.up.normalize();
        }
    }

    /**
     * Unlike resetToStart, this sets lastPosition a full velocity step behind the checkpoint
     * position and does not reset levelInfo.
     */
    public final void resetToCheckpoint() {
        reset();
        this.position.copy(LevelInfo.checkpointPosition);
        this.velocity.copy(LevelInfo.checkpointVelocity);
        this.lastPosition.setDifference(this.position, this.velocity);
    }
}
