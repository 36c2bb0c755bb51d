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
 * the car or the scene, spawns effects and moves the ghost trails along the reference path.
 */
public final class RaceScene {
    /**
     * This tilt value is shared by all instances, and update keeps it within [-6, 6].
     */
    public static float tilt = 0.0F;
    public InputEvents bestTimes;
    public SplinePath referencePath;
    public SplinePath bestRunPath;
    ParticleEmitter firePool;
    EffectManager effectPool;
    public Rope[] trails;
    public Rope bestTrail;
    int burnoutFrames;
    Vector3 cameraPos;
    Vector3 cameraTarget;
    Vector3 tmpVecA;
    Vector3 tmpVecB;
    Vector3 lookDirection;
    public BallMotion world;
    public TrackRenderer renderer;
    public SplinePath runPath;
    public InputEvents runTimes;
    public InputEvents referenceTimes;
    SkidMarkTrail mainTrail;
    public SkidMarkTrail leftTrail;
    public SkidMarkTrail rightTrail;
    public SkidMarkTrail centerTrail;

    public RaceScene() {
        firePool = new ParticleEmitter();
        effectPool = new EffectManager();
        trails = new Rope[3];
        bestTrail = new Rope();
        burnoutFrames = 0;
        cameraPos = new Vector3();
        cameraTarget = new Vector3();
        tmpVecA = new Vector3();
        tmpVecB = new Vector3();
        lookDirection = new Vector3();
        world = new BallMotion();
        renderer = new TrackRenderer(world);
        runPath = new SplinePath();
        runTimes = new InputEvents(referenceTimes, bestTimes);
        referenceTimes = new InputEvents();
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
        lookDirection.copy(world.position);
        runPath = new SplinePath();
        GameSettings.raceFrames = 0;
        runTimes = new InputEvents(referenceTimes, bestTimes);
        world.levelInfo.reset();
    }

    /**
     * When RaceState.countdownRunning is true, steer becomes 0, so physics is skipped. Camera, drawing
     * and tilt decay still run.
     */
    public void update(float steer, boolean braking, boolean jump) {
        float boostAccel;
        if (!RaceState.countdownRunning) {
            GameSettings.raceFrames++;
            // While the race is not finished, the position is added to runPath every
            // textureMode frames.
            boolean road = GameSettings.raceFrames % GameSettings.textureMode == 0;
            if (road && !runTimes.finished) {
                runPath.add(world.position);
            }
            float speed = world.velocity.length();
            boolean boosting = false;
            // Cell effect 10 scales ground turning and acceleration by boostFactor. It also turns off
            // the slowdown that braking applies below.
            if (world.currentCell != null && world.currentCell.track.effectCode == 10) {
                boostAccel = GameSettings.boostFactor;
                boosting = true;
            } else {
                boostAccel = 1.0F;
            }
            if (GameSettings.steeringMode == RaceState.controlNormalValue) {
                steer = 0.0F + (steer - 0.0F) * 0.9F;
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
                    world.steering = bang * (GameSettings.groundSteering * steer) * boostAccel;
                } else {
                    world.steering = GameSettings.groundSteering * steer * boostAccel;
                }
            } else {
                // In the air, turning uses airSteering and ignores boost.
                world.steering = GameSettings.airSteering * steer;
            }
            if (world.inContact) {
                if (braking) {
                    if (!boosting) {
                        // Above cruiseSpeed, speed loses 3% per frame. Between fallRate and
                        // cruiseSpeed, it loses a flat 0.02.
                        if (speed > GameSettings.cruiseSpeed) {
                            speed *= 0.97F;
                        } else if (speed > GameSettings.fallRate) {
                            speed -= 0.02F;
                        }
                    }
                } else if (GameSettings.easyMode) {
                    // Eases speed toward its target by tiltRate of the gap each frame; easyMode
                    // aims at 90% of cruiseSpeed. With target 10, speed 6, tiltRate 0.1 and boost
                    // 1, speed becomes 6.4.
                    speed += boostAccel * ((GameSettings.cruiseSpeed * 0.9F - speed) * GameSettings.tiltRate);
                } else {
                    speed += boostAccel * ((GameSettings.cruiseSpeed - speed) * GameSettings.tiltRate);
                }
                // Adds a 1.3 impulse along +Z or -Z, picked by the sign of gravityZ, and starts
                // a 10-frame countdown in jumpFrames. Velocity is rescaled to speed below, so the
                // impulse changes direction only.
                if (jump) {
                    if (GameSettings.gravityZ < 0.0F) {
                        tmpVecA.copy(Vector3.UNIT_Z);
                    } else {
                        tmpVecA.copy(Vector3.NEG_UNIT_Z);
                    }
                    tmpVecA.scale(1.3F);
                    world.velocity.setSum(world.velocity, tmpVecA);
                    GameSettings.jumpFrames = 10;
                    GameSettings.jumpPhase = 0.0F;
                }
                // The countdown only ends on the ground. In the air it holds at 1 while
                // jumpPhase keeps rising by 0.3 per frame.
                if (GameSettings.jumpFrames == 1) {
                    GameSettings.jumpFrames = 0;
                    GameSettings.jumpPhase = 0.0F;
                }
            }
            if (GameSettings.jumpFrames > 1) {
                GameSettings.jumpFrames--;
            }
            if (GameSettings.jumpFrames > 0) {
                GameSettings.jumpPhase += 0.3F;
            }
            // fallRate is the floor for speed.
            if (speed < GameSettings.fallRate) {
                speed = GameSettings.fallRate;
            }
            // Velocity keeps its new direction but takes the speed computed above.
            world.velocity.normalize();
            world.velocity.scale(speed);
            // The world is stepped twice per frame with the same mesh and states.
            world.update(renderer.levelMesh, runTimes);
            world.update(renderer.levelMesh, runTimes);
        } else {
            steer = 0.0F;
        }
        tmpVecA.setDifference(world.position, world.lastPosition);
        tmpVecA.copy(world.velocity);
        tmpVecA.normalize();
        tmpVecA.scale(GameSettings.bendFactor);
        // The look direction blends bendFactor of the current heading with (1 - bendFactor) of the
        // previous direction, then renormalizes. lookDirection carries it between frames and is seeded
        // from the position in reset.
        lookDirection.scale(1.0F - GameSettings.bendFactor);
        lookDirection.setSum(lookDirection, tmpVecA);
        lookDirection.normalize();
        // The camera sits at the previous position and looks one unit along the blended direction.
        cameraPos.copy(world.lastPosition);
        cameraTarget.setSum(cameraPos, lookDirection);
        // smoothed tilt, clamped to [-6, 6]
        // Tilt decays by 10% per frame and gains bendLimit * steer. With steer at 0 it only decays
        // toward 0.
        tilt *= 0.9F;
        tilt += GameSettings.bendLimit * steer;
        if (tilt > 6.0F) {
            tilt = 6.0F;
        }
        if (tilt < -6.0F) {
            tilt = -6.0F;
        }
        if (GameSettings.thirdPersonView) {
            if (GameSettings.upsideDown) {
                // upsideDown mirrors the tilt.
                CarDrawer.drawCar(cameraPos, world, cameraTarget, -tilt, renderer, GameSettings.jumpPhase);
            } else {
                CarDrawer.drawCar(cameraPos, world, cameraTarget, tilt, renderer, GameSettings.jumpPhase);
            }
        } else {
            float yaw = tilt * 0.0F;
            GlRenderer.renderScene(cameraPos, cameraTarget, world.up, yaw, renderer, world);
        }
        renderer.levelMesh.obstacles.update(world);
        if (GameSettings.obstacleHit) {
            world.velocity.scale(0.4F);
            GameSettings.obstacleHit = false;
        }
        // The flag is cleared every frame, so each set gives one push along Z of 0.1 * speed /
        // cruiseSpeed. burnoutFrames counts down from 9 while the flag keeps being set and
        // returns to 0 on the first frame without it.
        if (GameSettings.fireContact) {
            GameSettings.fireContact = false;
            world.velocity.z += world.velocity.length() / GameSettings.cruiseSpeed * 0.1F;
            if (burnoutFrames == 0) {
                burnoutFrames = 10;
            }
            burnoutFrames--;
        } else {
            burnoutFrames = 0;
        }
        if (GameSettings.specialEffects) {
            if (GameSettings.crashEffectPending) {
                tmpVecA.copy(world.velocity);
                tmpVecA.normalize();
                tmpVecA.scale(0.125F);
                tmpVecA.setSum(world.position, tmpVecA);
                effectPool.spawn(tmpVecA, 0, world);
                GameSettings.crashEffectPending = false;
            }
            // Every 11th frame, one of speedRingsLeft is spent to spawn a type-1 effect ahead
            // of the ball at 0.15 of its velocity.
            if (GameSettings.raceFrames % 11 == 0 && GameSettings.speedRingsLeft > 0) {
                GameSettings.speedRingsLeft--;
                tmpVecA.copy(world.velocity);
                tmpVecA.scale(0.15F);
                tmpVecA.setSum(world.position, tmpVecA);
                effectPool.spawn(tmpVecA, 1, world);
            }
            effectPool.update();
            effectPool.render(world);
        }
        int time = GameSettings.raceFrames;
        if (referencePath != null) {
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
                    float limit = (trails.length - i) * 50;
                    float fadeTail = limit * (1.0F - t);
                    fadeTail /= uvScale;
                    fadeTail *= baseTime;
                    updateTrailSegment(i, (fadeTail + time) * rate * baseTime);
                } else {
                    updateTrailSegment(i, time * rate * baseTime);
                }
            }
        }
        // Time warp: the ratio bestTimes.at / referenceTimes.at is interpolated linearly across the
        // segment holding the current frame, and the spline is sampled at frame / ratio. Before
        // the first entry the segment starts at frame 0 with ratio 1. If no entry is later, the
        // last one is used.
        if (bestTimes != null && referenceTimes != null) {
            int total = bestTimes.events.size();
            if (total > 0) {
                int nextSeg = bestTimes.getFinalTime();
                int index = total - 1;
                // first recorded entry later than the current frame
                for (int seg = 0; seg < total; seg++) {
                    int start = bestTimes.at(seg);
                    if (start > time) {
                        index = seg;
                        nextSeg = start;
                        break;
                    }
                }
                float speed = 1.0F;
                int lastTime = 0;
                if (index > 0) {
                    int lastSeg = referenceTimes.at(index - 1);
                    lastTime = bestTimes.at(index - 1);
                    speed = (float) lastTime / lastSeg;
                }
                // Example: start 100 with ratio 1, end 200 with referenceTimes value 100 (ratio 2).
                // Frame 150 gives winRate 0.5, ratio 1.5, and a sample at 100.
                int segTime = time - lastTime;
                int slice = nextSeg - lastTime;
                float winRate = (float) segTime / slice;
                int lvlTime = referenceTimes.at(index);
                float spriteRate = (float) nextSeg / lvlTime;
                float uvScale = 1.0F / (speed + winRate * (spriteRate - speed));
                if (bestRunPath != null) {
                    referencePath.sample(uvScale * time, tmpVecA, tmpVecB);
                    float length = tmpVecA.distance(world.position);
                    // Trail width is 0.8 of the distance to the ball, clamped to [0.5, 1].
                    length *= 0.8F;
                    if (length > 1.0F) {
                        length = 1.0F;
                    }
                    if (length < 0.5F) {
                        length = 0.5F;
                    }
                    bestTrail.draw(tmpVecA, tmpVecB, length, 0);
                }
            }
        }
    }

    /**
     * Samples the reference path at the given time and draws trail i there in style 1, with width
     * 0.8 of the distance to the ball clamped to [0.5, 1]. referencePath must be non-null.
     */
    public void updateTrailSegment(int i, float time) {
        referencePath.sample(time, tmpVecA, tmpVecB);
        float length = tmpVecA.distance(world.position);
        length *= 0.8F;
        if (length > 1.0F) {
            length = 1.0F;
        }
        if (length < 0.5F) {
            length = 0.5F;
        }
        trails[i].draw(tmpVecA, tmpVecB, length, 1);
    }
}
