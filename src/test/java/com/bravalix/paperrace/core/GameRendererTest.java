package com.bravalix.paperrace.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bravalix.paperrace.PaperRace;
import com.bravalix.paperrace.R;
import com.bravalix.paperrace.device.FakeGl;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.menu.RaceState;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The GL thread's part played with the GL stand-in: a level loads through the first frame, then
 * race frames steer and brake the car, then camera frames orbit the level and, with the
 * fly-through held, follow the ghost.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {

    @Test
    public void raceFramesMoveTheCarAndCameraFramesOrbitTheLevel() throws InterruptedException {
        GL10 gl = FakeGl.create();
        boolean[] loaded = {false};
        Handler handler = new Handler(Looper.getMainLooper(), msg -> loaded[0] |= msg.what == 8);
        GameRenderer renderer = new GameRenderer(RuntimeEnvironment.getApplication(), handler);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        RaceState.currentIndex = 6;
        PaperRace.startRace(R.raw.l01_skyline1, R.raw.l01_skyline1_avatar, R.raw.l01_skyline1_col, R.raw.l01_col);
        renderer.onDrawFrame(gl);
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);

        RaceState.trackLoading = false;
        RaceState.inMenu = false;
        renderer.steerAngle = 0.3f;
        renderer.braking = true;
        Vector3 start = new Vector3();
        start.copy(renderer.getTrack().world.position);
        for (int i = 0; i < 20; i++) {
            renderer.onDrawFrame(gl);
        }
        assertNotEquals(start.x, renderer.getTrack().world.position.x, 1e-3f);

        RaceState.inMenu = true;
        for (int i = 0; i < 100; i++) {
            renderer.onDrawFrame(gl);
        }
        float orbitHeight = renderer.easedEye.z;
        RaceState.flyThroughHeld = true;
        for (int i = 0; i < 30; i++) {
            renderer.onDrawFrame(gl);
        }
        RaceState.flyThroughHeld = false;
        // With the fly-through held, the camera leaves the orbit above the level for the close view
        // of the ghost.
        assertTrue(orbitHeight > 4.0f);
        assertTrue(renderer.easedEye.z < orbitHeight - 1.0f);
    }

    private static void framesTwentyMillisecondsApart(int n) {
        for (int i = 0; i < n; i++) {
            FrameRateMonitor.updateFrameRate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The performance check's average: frames 20 ms apart give 50 fps. */
    @Test
    public void frameRateOfTwentyMillisecondFramesIsFifty() {
        framesTwentyMillisecondsApart(100);
        float total = GameSettings.frameRateTotal;
        int reports = GameSettings.frameCountSinceCheck;
        framesTwentyMillisecondsApart(500);
        assertEquals(50.0f, (GameSettings.frameRateTotal - total) / (GameSettings.frameCountSinceCheck - reports), 0.01f);
    }
}
