/*
 * Keeps up to 20 spawn markers and 20 hazards and, once per frame, draws them as sprites turned to
 * the ball's heading and faded by distance from the ball. addMarker and addObstacle fill the fixed
 * arrays, and update both draws and tests contact. Reaching a marker sets fireContact. Hitting a
 * hazard sends a message, vibrates, sets the crash flags and starts a timer. While the timer runs,
 * the hazard's sprite is drawn flung along the ball's velocity at impact, and it returns to normal
 * after resetTicks frames. update needs a live GL context through GlRenderer.gl and itself sets
 * the GL state its sprites are drawn with.
 */
package com.bravalix.paperrace.render;

import javax.microedition.khronos.opengles.GL10;

import android.util.FloatMath;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.core.VibrationHelper;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.menu.MessageDispatcher;
import com.bravalix.paperrace.scene.BallMotion;

public final class ObstacleField {
    int maxSpawns, maxHazards;
    int spawnCount;
    int hazardCount;

    ParticleEmitter trail;

    Vector3[] spawnPoints;

    ShadowSprite[] hazardShadows;
    Vector3[] hazardPositions;
    /**
     * 0 means idle; 1 to resetTicks means a hit animation is running.
     */
    int[] hazardTimers;
    /**
     * Ball velocity at the moment of the hit, used as the fling direction.
     */
    Vector3[] hazardStarts;
    int resetTicks;

    /**
     * Shared by falloff and update; falloff overwrites it, so update fills it only after its
     * falloff call.
     */
    Vector3 scratch;

    public ObstacleField() {

        this.trail = new ParticleEmitter();

        this.maxSpawns = 20;
        this.spawnCount = 0;
        this.spawnPoints = new Vector3[this.maxSpawns];

        this.maxHazards = 20;
        this.hazardCount = 0;
        this.hazardShadows = new ShadowSprite[this.maxHazards];
        this.hazardPositions = new Vector3[this.maxHazards];
        this.hazardTimers = new int[this.maxHazards];
        this.hazardStarts = new Vector3[this.maxHazards];

        this.resetTicks = 60;

        this.scratch = new Vector3();

        int n;
        // Also indexes the hazard arrays, which relies on maxHazards equalling maxSpawns; hazard
        // positions and sprites are created in addObstacle.
        for (n = 0; n < this.maxSpawns; n++) {
            this.spawnPoints[n] = new Vector3();

            this.hazardTimers[n] = 0;
            this.hazardStarts[n] = new Vector3();
        }
    }

    // 1 when near, fading to 0 over the last stretch of the range, -1 when out of range
    private float falloff(Vector3 ball, Vector3 player) {
        // With spriteRange 10 and spriteFadeLength 2: distances below 8 give 1, 9 gives 0.5,
        // 10 gives 0. spriteRangeSquared bounds the squared distance, and results at or below 0 are
        // not drawn by render.
        float ret = 1.0f;

        scratch.setDifference(ball, player);

        float difflen = scratch.lengthSquared();
        if (difflen < GameSettings.spriteRangeSquared) {
            float absdiff = FloatMath.sqrt(difflen);

            if (absdiff < GameSettings.spriteRange - GameSettings.spriteFadeLength) {
                ret = 1.0f;
            } else {
                ret = 1.0f - (absdiff - (GameSettings.spriteRange - GameSettings.spriteFadeLength)) / GameSettings.spriteFadeLength;
            }
        } else {
            ret = -1.0f;
        }

        return ret;
    }

    public final void update(BallMotion bm) {
        float falloff;

        // Advancing nextIndex each frame shifts every spawn point's sprite slot by one;
        // activeCount is reused below as a per-point offset.
        this.trail.activeCount = 0;
        this.trail.nextIndex++;

        // heading of the ball's velocity in degrees
        float angle = (float) Math.atan(bm.velocity.y / bm.velocity.x) / 3.141f * 180.0f + 90.0f;
        if (bm.velocity.x < 0.0f) {
            angle += 180.0f;
        }

        // ShadowSprite's drawRotated and drawTilted set no GL state, so blending, texturing, the
        // client arrays and alpha test are enabled here once for all sprites and disabled at the
        // end.
        GlRenderer.gl.glEnable(GL10.GL_BLEND);
        GlRenderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        GlRenderer.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        GlRenderer.gl.glEnable(GL10.GL_TEXTURE_2D);
        GlRenderer.gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        GlRenderer.gl.glEnable(GL10.GL_ALPHA_TEST);

        // spawn points
        if (GameSettings.specialEffects) {
            for (int n = 0; n < this.spawnCount; n++) {
                falloff = this.falloff(bm.position, this.spawnPoints[n]);
                if (falloff > 0.0f) {
                    GlRenderer.gl.glColor4f(1.0f, 1.0f, 1.0f, falloff);

                    // pick a sprite from the ring of 64, offset per spawn point
                    this.trail.activeCount = n * 13;
                    // Spaces the points 13 slots apart: with nextIndex 5, point 2 uses slot 31 as
                    // long as capacity is above 31.
                    int slot = (this.trail.nextIndex + this.trail.activeCount) % this.trail.capacity;
                    this.trail.particles[slot].drawRotated(this.spawnPoints[n], angle);

                    // Contact is tested only for points drawn this frame, because the test sits
                    // inside the falloff check.
                    if (bm.position.distance(this.spawnPoints[n]) < 0.5f) {
                        GameSettings.fireContact = true;
                    }
                }
            }
        }

        // hazards
        if (GameSettings.obstaclesEnabled) {
            for (int n = 0; n < this.hazardCount; n++) {
                falloff = this.falloff(bm.position, this.hazardPositions[n]);
                // A hazard that is animating is still drawn after it leaves sprite range, so its
                // animation runs to the end.
                if (falloff > 0.0f || this.hazardTimers[n] > 0) {
                    if (this.hazardTimers[n] > 0) {
                        // The offset grows linearly with the timer. Start velocity (2, 0, 0) at
                        // timer 10 becomes (2, 0, 1.5) * 0.05 * 10 = (1, 0, 0.75), which is added
                        // to the hazard position. The tilt is the resulting z times 100, so 75
                        // degrees for a hazard at z 0.
                        scratch.copy(this.hazardStarts[n]);
                        scratch.z += 1.5f;
                        scratch.scale(0.05f);
                        scratch.scale(this.hazardTimers[n]);
                        scratch.setSum(scratch, this.hazardPositions[n]);

                        GlRenderer.gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                        this.hazardShadows[n].drawTilted(scratch, angle, scratch.z * 100.0f);

                        // With resetTicks 60 the timer is drawn at values 1 to 60; reaching 61
                        // sets it back to 0, and the hazard returns to the fading path.
                        this.hazardTimers[n]++;
                        if (this.hazardTimers[n] > this.resetTicks) {
                            this.hazardTimers[n] = 0;
                        }
                    } else {
                        GlRenderer.gl.glColor4f(1.0f, 1.0f, 1.0f, falloff);
                        this.hazardShadows[n].drawRotated(this.hazardPositions[n], angle);
                    }

                    // The timer test keeps a hazard that is still animating from counting a second
                    // hit.
                    if (this.hazardTimers[n] == 0 && bm.position.distance(this.hazardPositions[n]) < 0.4f) {
                        MessageDispatcher.sendMessage(41);
                        VibrationHelper.vibrate();

                        GameSettings.crashEffectPending = true;
                        GameSettings.obstacleHit = true;

                        this.hazardTimers[n] = 1;
                        // Stores the ball's velocity in the hazard's own start vector as the fling
                        // direction.
                        this.hazardStarts[n].copy(bm.velocity);
                    }
                }
            }
        }

        GlRenderer.gl.glDisable(GL10.GL_ALPHA_TEST);

        GlRenderer.gl.glDisable(GL10.GL_BLEND);
        GlRenderer.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        GlRenderer.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        GlRenderer.gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    public final void addMarker(Vector3 pos) {
        // Markers beyond maxSpawns are dropped without notice; the vectors already exist, so pos
        // is copied into one.
        if (this.spawnCount < this.maxSpawns) {
            this.spawnPoints[this.spawnCount].copy(pos);

            this.spawnCount++;
        }
    }

    public final void addObstacle(Vector3 pos, int texId, float sizeX, float sizeY) {
        if (this.hazardCount < this.maxHazards) {
            // Unlike markers, each hazard gets a new position vector and a sprite sized by sizeX
            // and sizeY, with texture coordinates set from typeAt(texId).
            this.hazardPositions[this.hazardCount] = new Vector3();
            this.hazardPositions[this.hazardCount].copy(pos);

            this.hazardShadows[this.hazardCount] = new ShadowSprite(new Vector3(sizeX, 0.0f, sizeY));
            this.hazardShadows[this.hazardCount].updateQuad(StreetGenerator.typeAt(texId));

            this.hazardCount++;
        }
    }
}
