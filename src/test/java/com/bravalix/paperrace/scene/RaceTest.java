package com.bravalix.paperrace.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravalix.paperrace.PaperRace;
import com.bravalix.paperrace.R;
import com.bravalix.paperrace.core.GameRenderer;
import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.device.FakeGl;
import com.bravalix.paperrace.menu.LevelData;
import com.bravalix.paperrace.menu.MessageDispatcher;
import com.bravalix.paperrace.menu.RaceState;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Levels load as ResourceLoader loads them (GameRenderer.loadTrack, SplinePath.load, FloatLoader)
 * and race frame by frame through GameRenderer.onDrawFrame, the GL thread's part played with the
 * GL stand-in. Messages from GameRenderer and from LevelInfo (through MessageDispatcher, as
 * PaperRace wires it) are captured.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    private static final int FIRST_TRACK = 6;
    private final List<Integer> messages = new ArrayList<Integer>();
    private final GL10 gl = FakeGl.create();
    private int finishFrame = -1;
    private GameRenderer renderer;

    @Before
    public void setUp() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
                if (msg.what == 11) {
                    finishFrame = GameSettings.raceFrames;
                }
            }
        };
        new MessageDispatcher(handler);
        renderer = new GameRenderer(RuntimeEnvironment.getApplication(), handler);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
    }

    /** PaperRace.startRace, then the frame that starts ResourceLoader, then waits for message 8. */
    private RaceScene load(int level, int avatar, int colour, int colourAlt) throws InterruptedException {
        messages.clear();
        PaperRace.startRace(level, avatar, colourAlt, colour);
        renderer.onDrawFrame(gl);
        for (int i = 0; i < 500 && !messages.contains(8); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(messages.contains(8));
        return renderer.getTrack();
    }

    /** Loads track i, resets it as message 0 does and lets the race run (the countdown's end). */
    private RaceScene startTrack(int i) throws InterruptedException {
        RaceState.currentIndex = i;
        RaceScene track = load(LevelData.trackRawIds[i], LevelData.avatarRawIds[i], LevelData.colorRawIds[i], LevelData.colorRawIdsAlt[i]);
        track.reset();
        messages.clear();
        RaceState.trackLoading = false;
        RaceState.inMenu = false;
        RaceState.countdownRunning = false;
        return track;
    }

    private void frames(int max, int untilMessage) {
        for (int i = 0; i < max && !messages.contains(untilMessage); i++) {
            renderer.onDrawFrame(gl);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void straightRunPassesCheckpointAndFinishesInsideBronzeTime() throws InterruptedException {
        RaceScene track = startTrack(FIRST_TRACK);
        renderer.steerAngle = 0.0f;
        frames(1000, 11);

        assertTrue(messages.contains(9));
        assertTrue(messages.indexOf(9) < messages.indexOf(11));
        assertFalse(messages.contains(12));
        // The run's recorded times: the checkpoint, then the finish, taken on the finish frame.
        assertEquals(2, track.runTimes.events.size());
        assertEquals(finishFrame, track.runTimes.getFinalTime());
        assertTrue(track.runTimes.at(0) < finishFrame);
        assertTrue(finishFrame < LevelData.bronzeTime);
    }

    @Test
    public void carSteeredOffTheFloorFallsOverTheEdge() throws InterruptedException {
        RaceScene track = startTrack(FIRST_TRACK);
        renderer.steerAngle = 1.1f;
        frames(1000, 12);

        assertTrue(messages.contains(12));
        assertFalse(messages.contains(11));
        assertTrue(track.world.position.z < -2.0f);
    }

    /** Frames until the message arrives; the ball's speed before the frame that sent it. */
    private float until(RaceScene track, int message) {
        float before = 0;
        for (int i = 0; i < 1000 && !messages.contains(message); i++) {
            before = track.world.velocity.length();
            frames(1, message);
        }
        assertTrue("message " + message, messages.contains(message));
        return before;
    }

    /**
     * Paper Streetrace 1's cells 3 to 12 change the race (LevelInfo.trigger), each sending its
     * sound's message 15 + k; the run starts as Hardcore does, with the steering inverted.
     */
    @Test
    public void modifierCellsChangeTheRaceAndANewRunRestoresTheLevel() throws InterruptedException {
        GameSettings.upsideDown = true;
        RaceScene track = startTrack(FIRST_TRACK + 2);
        BallMotion ball = track.world;
        renderer.steerAngle = 0.0f;
        float before = until(track, 20);
        assertTrue(ball.velocity.length() > 1.4f * before);
        assertTrue(GameSettings.speedRingsLeft > 0);
        // Beamed lies beside the Speed Up cell: the ball is put back where it passed the checkpoint.
        frames(10, -1);
        ball.position.y += 1.0f;
        until(track, 22);
        assertTrue(ball.position.x > 1.0f && ball.position.x < 1.1f && ball.position.y < 1.0f);
        // ... at the speed it had there.
        assertEquals(LevelInfo.checkpointVelocity.length(), ball.velocity.length(), 0.2f * ball.velocity.length());

        until(track, 15);
        assertEquals(6.0f, GameSettings.fogEnd, 1e-4f);
        until(track, 23);
        assertFalse(GameSettings.upsideDown);
        until(track, 24);
        assertTrue(GameSettings.upsideDown);
        until(track, 18);
        assertEquals(-2.0f, GameSettings.gravityZ, 0f);
        until(track, 19);
        assertEquals(-0.5f, GameSettings.gravityZ, 0f);
        until(track, 16);
        assertEquals(1.0f, GameSettings.gravityZ, 0f);
        float floor = ball.position.z;
        until(track, 17);
        assertEquals(-1.0f, GameSettings.gravityZ, 0f);
        assertTrue(ball.position.z > floor + 0.02f);
        before = until(track, 21);
        assertTrue(ball.velocity.length() < 0.6f * before);
        until(track, 11);

        // A finished run ignores the cells; a new run has the level's fog again.
        before = ball.velocity.length();
        ball.levelInfo.trigger(8, ball, track.runTimes);
        assertEquals(before, ball.velocity.length(), 0f);
        track.reset();
        assertEquals(30.0f, GameSettings.fogEnd, 0f);
        GameSettings.upsideDown = false;
    }

    @Test
    public void titleTutorialAndEveryTrackLoad() throws InterruptedException {
        RaceScene title = load(R.raw.title11_lowres, R.raw.titel_avatar, R.raw.title11_lowres_col, R.raw.title11_lowres_col);
        assertEquals("Title", title.renderer.trackName);
        for (int i = FIRST_TRACK - 1; i < LevelData.trackRawIds.length; i++) {
            RaceState.currentIndex = i;
            RaceScene track = load(LevelData.trackRawIds[i], LevelData.avatarRawIds[i], LevelData.colorRawIds[i], LevelData.colorRawIdsAlt[i]);
            String name = i < FIRST_TRACK ? "Tutorial" : LevelData.trackNames[i - FIRST_TRACK];
            assertEquals(name, track.renderer.trackName);
            assertTrue(track.renderer.levelMesh.maxX > 0);
            assertTrue(track.referenceTimes.getFinalTime() > 0);
        }
    }
}
