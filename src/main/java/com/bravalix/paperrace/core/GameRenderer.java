/*
 * Renders each GL frame either as the live race or as an eased, orbiting menu camera, chosen by
 * RaceState.inMenu, and skips drawing while RaceState.trackLoading is set. onDrawFrame first
 * counts down loadDelay. When RaceState.gameStarted is set with a matching bestLapIndex, it drops
 * the track and starts a ResourceLoader thread that builds the next RaceScene and assigns it back
 * to track. Race frames feed steerAngle, braking and jumpRequested into track.update and draw the
 * HUD. Menu frames move cameraPos and cameraTarget, ease easedEye and easedTarget towards them and
 * advance three trails. Surface callbacks rebuild GL state, the viewport, the HUD and the street
 * texture.
 */
package com.bravalix.paperrace.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Vibrator;

import com.bravalix.paperrace.PaperRace;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.menu.RaceState;
import com.bravalix.paperrace.mesh.LevelMesh;
import com.bravalix.paperrace.render.StreetGenerator;
import com.bravalix.paperrace.scene.RaceScene;
import com.bravalix.paperrace.scene.StateLoader;
import com.bravalix.paperrace.text.HudText;

import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives a frame as either the live race or an orbiting camera, depending on
 * RaceState.inMenu. It also counts down load delays and starts the background track load.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public float steerAngle;
    public boolean braking;

    public Context context;
    Handler handler;
    Vibrator vibrator;
    /**
     * Counts menu-camera frames; it grows by 11 per frame while the fly-through is held, and the
     * orbit angles are derived from it.
     */
    public static int animTime = 0;
    /**
     * Menu frames drawn; it sets how far along the reference path each of the three trails sits.
     */
    public static int stepTime = 0;
    /**
     * Frames the close fly-through view stays on after the hold ends.
     */
    int boostTimer = 0;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Nanosecond timestamp taken at the end of every frame that was drawn.
     */
    static long lastFrameTime;
    public boolean jumpRequested;
    RaceScene track;
    HudText hud;
    /**
     * Frames left before message 29 is sent; zero means no countdown is running.
     */
    int loadDelay = 0;
    TextureLoader textureLoader;
    /**
     * Scratch vector for the easing steps, reused every frame.
     */
    Vector3 tempVec;
    /**
     * The eye actually drawn, which moves a fraction of the way towards cameraPos each frame;
     * easedTarget does the same for cameraTarget.
     */
    Vector3 easedEye;
    Vector3 cameraPos;
    Vector3 cameraTarget;
    Vector3 easedTarget;

    /**
     * world.inContact from the previous race frame, kept so the landing edge can be detected.
     */
    private boolean wasReady;

    public final RaceScene getTrack() {
        return track;
    }

    public final void setTrack(RaceScene trackToSet) {
        track = trackToSet;
    }

    public GameRenderer(Context context, Handler handler) {
        textureLoader = new TextureLoader();
        tempVec = new Vector3();
        easedEye = new Vector3();
        cameraPos = new Vector3();
        cameraTarget = new Vector3();
        easedTarget = new Vector3();
        wasReady = false;
        this.context = context;
        this.handler = handler;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        VibrationHelper.vibrator = vibrator;
        VibrationHelper.setHandler(handler);
        track = new RaceScene();
        hud = new HudText(context);
    }

    /**
     * Opens raw resource i and fills a fresh RaceScene through StateLoader.loadLevel.
     * ResourceLoader calls it on its own thread.
     */
    public static RaceScene loadTrack(Context context, int i) {
        RaceScene result = new RaceScene();
        InputStream inputStream = context.getResources().openRawResource(i);
        StateLoader.loadLevel(inputStream, result);
        return result;
    }

    /**
     * Delays are counted in onDrawFrame calls, so their length in time depends on frame rate; with
     * a 30 fps cap, 60 calls take about two seconds and 150 take about five.
     */
    public final void startShortDelay() {
        loadDelay = 60;
    }

    public final void startLongDelay() {
        loadDelay = 150;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        long startTime = System.currentTimeMillis();

        // The message goes out only on the frame the count reaches zero, not while loadDelay stays
        // at zero.
        if (loadDelay > 0) {
            loadDelay--;
            if (loadDelay == 0) {
                handler.sendEmptyMessage(29);
            }
        }

        // gameStarted is consumed here. Setting bestLapIndex to -1 keeps the reload from
        // repeating. Nulling track lets the old scene be collected before the new one is built,
        // and the loader thread stores the new scene in owner.track.
        if (RaceState.gameStarted) {
            RaceState.gameStarted = false;
            if (RaceState.bestLapIndex == RaceState.hiddenValue) {
                RaceState.bestLapIndex = -1;
                track = null;
                System.gc();
                new Thread(new ResourceLoader(this)).start();
            }
        }

        // While a track loads, nothing below runs: no drawing, no frame cap, no timestamp.
        if (!RaceState.trackLoading) {
            if (!RaceState.inMenu) {
                // Message 36 is sent once, on the frame world.inContact turns from false to true (landing).
                if (!wasReady && track.world.inContact) {
                    handler.sendEmptyMessage(36);
                }
                wasReady = track.world.inContact;

                // A velocity length equal to cruiseSpeed gives 80 percent.
                RaceState.progressPercent = (int) (track.world.velocity.length() / GameSettings.cruiseSpeed * 0.8F * 100F);
                textureLoader.bindTexture(gl);
                GlRenderer.setGl(gl);
                
                // A jump request lasts one update. If track.update left jumpRequested unchanged, it is
                // cleared, and message 35 is sent when it was set.
                boolean prevJump = jumpRequested;
                track.update(steerAngle, braking, jumpRequested);
                if (jumpRequested == prevJump) {
                    if (jumpRequested) {
                        handler.sendEmptyMessage(35);
                    }
                    jumpRequested = false;
                }

                // A car more than 2 below zero or 5 above the mesh depth ends the race. Setting
                // inMenu moves later frames to the camera branch.
                if (track.world.position.z < -2.0F || track.world.position.z > 5 + track.renderer.levelMesh.sizeZ) {
                    handler.sendEmptyMessage(12);
                    RaceState.inMenu = true;
                }

                // The HUD is given GameSettings.raceFrames as its number, along with the current
                // steering and braking input.
                int displayedScore = GameSettings.raceFrames;
                track.world.velocity.length();
                hud.draw(gl, displayedScore, steerAngle, braking);
            } else {
                textureLoader.bindTexture(gl);
                // While the fly-through is held, time runs 11 times faster.
                animTime++;
                if (RaceState.flyThroughHeld) {
                    animTime += 10;
                }

                float posSpeed;
                float targetSpeed;
                // The title scene and shadow mode use a fixed path about fixed points that ignores
                // the level's bounds; at animTime 0 the eye is (1.5, 23, 1.7) and the target is
                // (5.5, 19, 1.0).
                if (PaperRace.titleScene == track || GameSettings.renderShadows) {
                    float angleStep = (float) animTime * 0.003F;
                    cameraPos.set(
                            1.5F * (float) Math.sin(0.5F * angleStep) + 1.5F,
                            8F * (float) Math.cos(0.7F * angleStep) + 15F,
                            1.7F * (float) Math.sin(1.0F * angleStep) + 1.7F);
                    cameraTarget.set(
                            0.0F * (float) Math.sin(0.3F * angleStep) + 5.5F,
                            4F * (float) Math.cos(0.4F * angleStep) + 15F,
                            1.0F * (float) Math.sin(0.5F * angleStep) + 1.0F);

                    posSpeed = 0.02F;
                    targetSpeed = 0.02F;
                } else {
                    float angleStep = (float) animTime * 0.003F;
                    // Without a track, as during a reload, the frame ends here, so nothing is
                    // drawn and the frame cap is skipped.
                    if (track == null) {
                        return;
                    }

                    // Orbit the camera around the middle of the level
                    LevelMesh mesh = track.renderer.levelMesh;
                    float midX = 0.5F * (mesh.maxX + mesh.minX);
                    float midY = 0.5F * (mesh.maxY + mesh.minY);
                    // Each span is half the mesh extent less 2, which keeps the orbit 2 units
                    // inside the edges; for minX 0 and maxX 20, midX is 10, spanX is 8, and x
                    // swings between 2 and 18.
                    float spanX = midX - mesh.minX + -2F;
                    float spanY = midY - mesh.minY + -2F;
                    cameraPos.set(
                            midX + spanX * (float) Math.sin(1.1359F * angleStep),
                            (float) Math.cos(angleStep * 1.0973F) * spanY + midY,
                            5.2F + mesh.maxZ);
                    // In the orbit view the camera looks at trail 2.
                    cameraTarget.copy(track.trails[2].position());

                    posSpeed = 0.02F;
                    targetSpeed = 0.02F;

                    // Holding refills the timer to 10, and the decrement comes first, so the close
                    // view lasts 9 frames after the release.
                    if (boostTimer > 0) {
                        boostTimer--;
                    }

                    // The close view rides on trail 2, 0.2 above it, and looks one heading vector
                    // ahead, with faster easing so the camera keeps up.
                    if (RaceState.flyThroughHeld || boostTimer > 0) {
                        if (RaceState.flyThroughHeld) {
                            boostTimer = 10;
                        }
                        cameraPos.copy(track.trails[2].position());
                        cameraPos.z += 0.2F;
                        cameraTarget.setSum(track.trails[2].position(), track.trails[2].heading());
                        posSpeed = 0.028F;
                        targetSpeed = 0.12F;
                    }
                }

                // Ease the camera towards its position and target
                tempVec.setDifference(cameraPos, easedEye);
                tempVec.scale(posSpeed);
                easedEye.setSum(easedEye, tempVec);

                tempVec.setDifference(cameraTarget, easedTarget);
                tempVec.scale(targetSpeed);
                easedTarget.setSum(easedTarget, tempVec);

                // The third-person view is off only for this draw; the saved value is put back
                // afterwards.
                boolean savedThirdPersonView = GameSettings.thirdPersonView;
                GameSettings.thirdPersonView = false;
                if(track != null)
                	GlRenderer.renderScene(easedEye, easedTarget, Vector3.UNIT_Z, 0.0F, track.renderer, track.world);
                GameSettings.thirdPersonView = savedThirdPersonView;

                stepTime++;

                // The trails start 0, 200 and 400 steps apart and move at speeds 1.2, 1.1 and 1.0,
                // so they spread out; at stepTime 100 they sit at 120, 330 and 500.
                if (track != null && track.referencePath != null) {
                    track.updateTrailSegment(0, 1.2F * (float) stepTime);
                    track.updateTrailSegment(1, (float) (stepTime + 200) * 1.1F);
                    track.updateTrailSegment(2, (float) (stepTime + 400) * 1.0F);
                }
            }

            if (GameSettings.frameRateTestRunning) {
                FrameRateMonitor.updateFrameRate();
            }

            System.nanoTime();
            // This must be nonzero when capFrameRate is set, because the wait divides by it. A
            // value of 30 gives 33 ms per frame by integer division.
            long targetFrameRate = GameSettings.framesPerSecond; 

            // Busy-wait to cap the frame rate
            if (GameSettings.capFrameRate) {
                // The wait counts from startTime, so update and draw time are included in each
                // frame's 1000 / targetFrameRate ms.
                while (System.currentTimeMillis() - startTime < 1000L / targetFrameRate) {
                }
            }

            lastFrameTime = System.nanoTime();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int i, int j) {
        // The stored size, the GL viewport and the HUD layout all follow each surface resize.
        surfaceWidth = i;
        surfaceHeight = j;
        GlRenderer.setGl(gl);
        GlRenderer.setViewport(i, j);
        hud.setSize(i, j);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface has a new GL context, so GL state, HUD textures and the street texture are
        // all rebuilt. run() is called directly, so the texture loads on this GL thread.
        GlRenderer.setGl(gl);
        GlRenderer.initGl();
        hud.rebuild(gl);
        new StreetTextureTask(this, gl).run();
    }

    /**
     * Does the same GL setup as onSurfaceCreated without the HUD rebuild, and loads the street
     * texture inline only when asked.
     */
    public final void initGl(GL10 gl, boolean setupStreetTexture) {
        GlRenderer.setGl(gl);
        GlRenderer.initGl();
        if (setupStreetTexture) {
            int textureId = textureLoader.loadTexture(gl, context);
            StreetGenerator.getInstance();
            StreetGenerator.index = textureId;
        }
    }
}
