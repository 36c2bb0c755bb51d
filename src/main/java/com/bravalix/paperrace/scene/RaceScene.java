package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.menu.LevelData;
import com.bravalix.paperrace.menu.RaceState;
import com.bravalix.paperrace.mesh.TrackRenderer;
import com.bravalix.paperrace.render.ParticleEmitter;
import com.bravalix.paperrace.render.Rope;
import com.bravalix.paperrace.effects.EffectManager;
import com.bravalix.paperrace.render2.CarDrawer;

/**
 * Per-frame race step. It advances the ball only while music is off, then places the camera, draws
 * the car or the scene, spawns effects and moves the ghost trails along the camera spline.
 */
public final class RaceScene {
    /**
     * This tilt value is shared by all instances, and update keeps it within [-6, 6].
     */
    public static float windRedShiftSink = 0.0F;
    public InputEvents trackData;
    public SplinePath cameraCenter;
    public SplinePath cameraRadius;
    ParticleEmitter controls;
    EffectManager skidEmitter;
    public Rope[] trails;
    public Rope sideTrail;
    int burnoutFrames;
    Vector3 cameraPos;
    Vector3 cameraTarget;
    Vector3 tmpVecA;
    Vector3 tmpVecB;
    Vector3 tmpVecC;
    public BallMotion world;
    public TrackRenderer renderer;
    public SplinePath checkpoints;
    public InputEvents pickupStates;
    public InputEvents lapTimes;
    SkidMarkTrail mainTrail;
    public SkidMarkTrail leftTrail;
    public SkidMarkTrail rightTrail;
    public SkidMarkTrail centerTrail;

    public RaceScene() {
        controls = new ParticleEmitter();
        skidEmitter = new EffectManager();
        trails = new Rope[3];
        sideTrail = new Rope();
        burnoutFrames = 0;
        cameraPos = new Vector3();
        cameraTarget = new Vector3();
        tmpVecA = new Vector3();
        tmpVecB = new Vector3();
        tmpVecC = new Vector3();
        world = new BallMotion();
        renderer = new TrackRenderer(world);
        checkpoints = new SplinePath();
        pickupStates = new InputEvents(lapTimes, trackData);
        lapTimes = new InputEvents();
        mainTrail = new SkidMarkTrail(0);
        leftTrail = new SkidMarkTrail(1);
        rightTrail = new SkidMarkTrail(1);
        centerTrail = new SkidMarkTrail(1);
        for (int i = 0; i < trails.length; i++) {
            trails[i] = new Rope();
        }
    }

    public void reset() {
        world.resetToStart();
        tmpVecC.copy(world.position);
        checkpoints = new SplinePath();
        GameSettings.errorCount = 0;
        pickupStates = new InputEvents(lapTimes, trackData);
        world.effects.reset();
    }

    /**
     * When RaceState.countdownRunning is true, dt becomes 0, so physics is skipped. Camera, drawing
     * and tilt decay still run.
     */
    public void update(float dt, boolean accel, boolean soundTrigger) {
        float boostAccel;
        if (!RaceState.countdownRunning) {
            GameSettings.errorCount++;
            // While the race is not finished, the position is recorded as a checkpoint point every
            // textureMode frames.
            boolean road = GameSettings.errorCount % GameSettings.textureMode == 0;
            if (road && !pickupStates.finished) {
                checkpoints.add(world.position);
            }
            float speed = world.velocity.length();
            boolean boosting = false;
            // Cell effect 10 scales ground turning and acceleration by pageBendY. It also turns off
            // the slowdown that accel applies below.
            if (world.currentCell != null && world.currentCell.track.effectCode == 10) {
                boostAccel = GameSettings.pageBendY;
                boosting = true;
            } else {
                boostAccel = 1.0F;
            }
            if (GameSettings.defaultTexture == RaceState.controlNormalValue) {
                dt = 0.0F + (dt - 0.0F) * 0.9F;
            }
            if (world.inContact) {
                // Below speed 2, the turn rate scales with (speed/2) squared, floored at 0.15.
                // Speed 1 gives 0.25 of the full rate; speed 0.5 gives 0.0625, which is raised to
                // 0.15.
                if (speed < 2.0F) {
                    float sped = speed / 2.0F;
                    float bang = sped * sped;
                    if (bang < 0.15F) {
                        bang = 0.15F;
                    }
                    world.steering = bang * (GameSettings.shadowDistance * dt) * boostAccel;
                } else {
                    world.steering = GameSettings.shadowDistance * dt * boostAccel;
                }
            } else {
                // In the air, turning uses shadowAlpha and ignores boost.
                world.steering = GameSettings.shadowAlpha * dt;
            }
            if (world.inContact) {
                if (accel) {
                    if (!boosting) {
                        // Above fadeStartDistance, speed loses 3% per frame. Between fallRate and
                        // fadeStartDistance, it loses a flat 0.02.
                        if (speed > GameSettings.fadeStartDistance) {
                            speed *= 0.97F;
                        } else if (speed > GameSettings.fallRate) {
                            speed -= 0.02F;
                        }
                    }
                } else if (GameSettings.paused) {
                    // Eases speed toward its target by tiltRate of the gap each frame; paused aims
                    // at 90% of fadeStartDistance. With target 10, speed 6, tiltRate 0.1 and boost
                    // 1, speed becomes 6.4.
                    speed += boostAccel * ((GameSettings.fadeStartDistance * 0.9F - speed) * GameSettings.tiltRate);
                } else {
                    speed += boostAccel * ((GameSettings.fadeStartDistance - speed) * GameSettings.tiltRate);
                }
                // Adds a 1.3 impulse along +Z or -Z, picked by the sign of velocityMin, and starts
                // a 10-frame countdown in scoreCount. Velocity is rescaled to speed below, so the
                // impulse changes direction only.
                if (soundTrigger) {
                    if (GameSettings.velocityMin < 0.0F) {
                        tmpVecA.copy(Vector3.UNIT_Z);
                    } else {
                        tmpVecA.copy(Vector3.NEG_UNIT_Z);
                    }
                    tmpVecA.scale(1.3F);
                    world.velocity.setSum(world.velocity, tmpVecA);
                    GameSettings.scoreCount = 10;
                    GameSettings.timeElapsed = 0.0F;
                }
                // The countdown only ends on the ground. In the air it holds at 1 while
                // timeElapsed keeps rising by 0.3 per frame.
                if (GameSettings.scoreCount == 1) {
                    GameSettings.scoreCount = 0;
                    GameSettings.timeElapsed = 0.0F;
                }
            }
            if (GameSettings.scoreCount > 1) {
                GameSettings.scoreCount--;
            }
            if (GameSettings.scoreCount > 0) {
                GameSettings.timeElapsed += 0.3F;
            }
            // fallRate is the floor for speed.
            if (speed < GameSettings.fallRate) {
                speed = GameSettings.fallRate;
            }
            float glow = speed;
            // Velocity keeps its new direction but takes the speed computed above.
            world.velocity.normalize();
            world.velocity.scale(glow);
            // The world is stepped twice per frame with the same mesh and states.
            world.update(renderer.levelMesh, pickupStates);
            world.update(renderer.levelMesh, pickupStates);
        } else {
            dt = 0.0F;
        }
        tmpVecA.setDifference(world.position, world.lastPosition);
        tmpVecA.copy(world.velocity);
        tmpVecA.normalize();
        tmpVecA.scale(GameSettings.bendFactor);
        // The look direction blends bendFactor of the current heading with (1 - bendFactor) of the
        // previous direction, then renormalizes. tmpVecC carries it between frames and is seeded
        // from the position in reset.
        tmpVecC.scale(1.0F - GameSettings.bendFactor);
        tmpVecC.setSum(tmpVecC, tmpVecA);
        tmpVecC.normalize();
        // The camera sits at the previous position and looks one unit along the blended direction.
        cameraPos.copy(world.lastPosition);
        cameraTarget.setSum(cameraPos, tmpVecC);
        // smoothed tilt, clamped to [-6, 6]
        float replay = windRedShiftSink;
        // Tilt decays by 10% per frame and gains bendLimit * dt. With dt at 0 it only decays
        // toward 0.
        replay *= 0.9F;
        replay += GameSettings.bendLimit * dt;
        windRedShiftSink = replay;
        if (windRedShiftSink > 6.0F) {
            windRedShiftSink = 6.0F;
        }
        if (windRedShiftSink < -6.0F) {
            windRedShiftSink = -6.0F;
        }
        if (GameSettings.shadowsOn) {
            if (GameSettings.debugOverlay) {
                // debugOverlay mirrors the tilt.
                CarDrawer.drawCar(cameraPos, world, cameraTarget, -windRedShiftSink, renderer, GameSettings.timeElapsed);
            } else {
                CarDrawer.drawCar(cameraPos, world, cameraTarget, windRedShiftSink, renderer, GameSettings.timeElapsed);
            }
        } else {
            float yaw = windRedShiftSink * 0.0F;
            GlRenderer.renderScene(cameraPos, cameraTarget, world.up, yaw, renderer, world);
        }
        renderer.levelMesh.lines.update(world);
        if (GameSettings.tutorialShown) {
            world.velocity.scale(0.4F);
            GameSettings.tutorialShown = false;
        }
        // The flag is cleared every frame, so each set gives one push along Z of 0.1 * speed /
        // fadeStartDistance. burnoutFrames counts down from 9 while the flag keeps being set and
        // returns to 0 on the first frame without it.
        if (GameSettings.debugWireframe) {
            GameSettings.debugWireframe = false;
            world.velocity.z += world.velocity.length() / GameSettings.fadeStartDistance * 0.1F;
            if (burnoutFrames == 0) {
                burnoutFrames = 10;
            }
            burnoutFrames--;
        } else {
            burnoutFrames = 0;
        }
        if (GameSettings.showHints) {
            if (GameSettings.fullscreenMode) {
                tmpVecA.copy(world.velocity);
                tmpVecA.normalize();
                tmpVecA.scale(0.125F);
                tmpVecA.setSum(world.position, tmpVecA);
                skidEmitter.spawn(tmpVecA, 0, world);
                GameSettings.fullscreenMode = false;
            }
            // Every 11th frame, one unit of currentLevel is spent to spawn a type-1 effect ahead
            // of the ball at 0.15 of its velocity.
            if (GameSettings.errorCount % 11 == 0 && GameSettings.currentLevel > 0) {
                GameSettings.currentLevel--;
                tmpVecA.copy(world.velocity);
                tmpVecA.scale(0.15F);
                tmpVecA.setSum(world.position, tmpVecA);
                skidEmitter.spawn(tmpVecA, 1, world);
            }
            skidEmitter.update();
            skidEmitter.render(world);
        }
        int time = GameSettings.errorCount;
        if (cameraCenter != null) {
            float rate = 1.0F;
            float baseTime = 1.0F;
            for (int i = 0; i < trails.length; i++) {
                float uvScale;
                if (i == 0) {
                    // Trail i uses the level's easy, medium or hard factor. A larger factor makes
                    // that trail advance more slowly along the spline.
                    uvScale = LevelData.getEasyFactor(RaceState.getCurrentIndex());
                } else {
                    uvScale = 1.0F;
                }
                if (i == 1) {
                    uvScale = LevelData.getMediumFactor(RaceState.getCurrentIndex());
                }
                if (i == 2) {
                    uvScale = LevelData.getHardFactor(RaceState.getCurrentIndex());
                }
                rate = 1.0F / uvScale;
                float t;
                // during the first 750 frames the trails are pushed ahead and sped up
                if (time < 750) {
                    t = time / 750.0F;
                    // baseTime falls from 1.3 to 1 and the lead from (3 - i) * 50 / factor to 0,
                    // both reaching their end values at frame 750, so switching branches causes no
                    // jump. At time 0 with i 0 and factor 1, the lead is 150 * 1.3 = 195, sampled
                    // at 195 * 1.3 = 253.5.
                    baseTime = 1.0F + 0.3F * (1.0F - t);
                    float limit = (float) ((trails.length - i) * 50);
                    float fadeTail = limit * (1.0F - t);
                    fadeTail /= uvScale;
                    fadeTail *= baseTime;
                    updateTrailSegment(i, (fadeTail + (float) time) * rate * baseTime);
                } else {
                    updateTrailSegment(i, time * rate * baseTime);
                }
            }
        }
        // Time warp: the ratio trackData.at / lapTimes.at is interpolated linearly across the
        // segment holding the current frame, and the spline is sampled at frame / ratio. Before
        // the first entry the segment starts at frame 0 with ratio 1. If no entry is later, the
        // last one is used.
        if (trackData != null && lapTimes != null) {
            int total = trackData.events.size();
            if (total > 0) {
                int big = time;
                int nextSeg = trackData.getFinalTime();
                int index = total - 1;
                // first recorded entry later than the current frame
                for (int seg = 0; seg < total; seg++) {
                    int start = trackData.at(seg);
                    if (start > big) {
                        index = seg;
                        nextSeg = start;
                        break;
                    }
                }
                float speed = 1.0F;
                int lastTime = 0;
                if (index > 0) {
                    int lastSeg = lapTimes.at(index - 1);
                    lastTime = trackData.at(index - 1);
                    speed = (float) lastTime / lastSeg;
                }
                // Example: start 100 with ratio 1, end 200 with lapTimes value 100 (ratio 2).
                // Frame 150 gives winRate 0.5, ratio 1.5, and a sample at 100.
                int segTime = big - lastTime;
                int slice = nextSeg - lastTime;
                float winRate = (float) segTime / slice;
                int lvlTime = lapTimes.at(index);
                float spriteRate = (float) nextSeg / lvlTime;
                float uvScale = 1.0F / (speed + winRate * (spriteRate - speed));
                if (cameraRadius != null) {
                    cameraCenter.sample(uvScale * big, tmpVecA, tmpVecB);
                    float length = tmpVecA.distance(world.position);
                    // Trail width is 0.8 of the distance to the ball, clamped to [0.5, 1].
                    length *= 0.8F;
                    if (length > 1.0F) {
                        length = 1.0F;
                    }
                    if (length < 0.5F) {
                        length = 0.5F;
                    }
                    sideTrail.draw(tmpVecA, tmpVecB, length, 0);
                }
            }
        }
    }

    /**
     * Samples the camera spline at the given time and draws trail i there in style 1, with width
     * 0.8 of the distance to the ball clamped to [0.5, 1]. cameraCenter must be non-null.
     */
    public void updateTrailSegment(int i, float time) {
        float uvScale = 1.0F;
        cameraCenter.sample(time, tmpVecA, tmpVecB);
        float length = tmpVecA.distance(world.position);
        length *= 0.8F;
        if (length > 1.0F) {
            length = uvScale;
        }
        if (length < 0.5F) {
            length = 0.5F;
        }
        trails[i].draw(tmpVecA, tmpVecB, length, 1);
    }
}
