/*
 * Drives the game through StartGame from the track menu to the result dialog, checking screen
 * text, toasts and renderer fields after each tap. The high score table's singleton is cleared
 * before each test and again in the middle of one, so that test can check that a best is read back
 * from file in a new process. The race helpers run in order: race taps Play, choose picks a
 * difficulty in the dialog that opens, countdown draws frames until the race runs, and result
 * waits for the result dialog.
 */
package com.bravalix.paperrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bravalix.paperrace.menu.HighScoreTable;
import com.bravalix.paperrace.menu.RaceState;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** Jobs 4 and 5: the race from the track menu to the result, the saved best, unlocks, pause, resume, restart, quit. */
@RunWith(RobolectricTestRunner.class)
public class RaceJobTest {

	/** The table as a fresh install has it: built anew on first use and read from the (new) "highscores" file. */
	@Before
	public void newProcess() throws Exception {
		Field table = HighScoreTable.class.getDeclaredField("instance");
		// Lets the reflective write pass Java's access checks even if the field is not public.
		table.setAccessible(true);
		// A null receiver works only because the field is static; the next use of the table builds
		// it again.
		table.set(null, null);
	}

	private static StartGame launch() {
		StartGame game = StartGame.launch();
		// The terms prompt is tapped away only when it shows, so the helper works whether or not
		// it appears.
		if (game.visibleTexts().contains("Accept")) {
			game.tap("Accept");
		}
		return game;
	}

	/** Taps a difficulty (Easy 01, Hard 02, Hardcore 03) in the open dialog. */
	private static void choose(int option) {
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
	}

	/** Draws frames through the countdown until the race runs. */
	private static void countdown(StartGame game) {
		game.frames(1);
		// The first frame must already have started the countdown; the loop below stops after 1000
		// frames, so a stuck countdown fails at the next assertion instead of hanging.
		assertTrue(RaceState.countdownRunning);
		for (int i = 0; i < 1000 && RaceState.countdownRunning; i++) {
			game.frames(1);
		}
		assertFalse(RaceState.countdownRunning);
	}

	/** The track menu's Play, a difficulty and the countdown. */
	private static void race(StartGame game, int option) {
		game.tap("Play");
		choose(option);
		countdown(game);
	}

	/** Frames until the result dialog shows; its text. */
	private static String result(StartGame game) {
		// until polls at most 400 frames, and the dumped screen becomes the failure message.
		assertTrue(game.screen(), game.until("Result-Time", 400));
		return String.join(" / ", game.visibleTexts());
	}

	private static String time(String result) {
		// Cuts characters 13 to 20, so "Result-Time: 0:41.27 / ..." gives "0:41.27"; this needs a
		// one-digit minute, and the fixed width lets compareTo order times later in the file.
		return result.substring("Result-Time: ".length(), "Result-Time: 0:00.00".length());
	}

	private static int hardcoreImage() {
		ImageView hardcore = ShadowDialog.getLatestDialog().findViewById(R.id.imageViewSelect03);
		// The id of the resource the drawable was made from, checked against f_hardcore_locked
		// before the unlock and f_hardcore after it.
		return shadowOf(hardcore.getDrawable()).getCreatedFromResId();
	}

	private static void touch(StartGame game, int action) {
		long now = SystemClock.uptimeMillis();
		// The touch lands at (400, 240), the middle of the 800 by 480 surface that
		// StartGame.launch sets up.
		game.activity.findViewById(R.id.glsurfaceview).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 400, 240, 0));
	}

	private static float carX(StartGame game) {
		return game.renderer.getTrack().world.position.x;
	}

	@Test
	public void raceEndsInResultAndTheBestIsSavedAndReplacedOnlyByAFasterRun() throws Exception {
		StartGame game = launch();
		game.openTrack("Paper Skyline 1");
		// A fresh table has no best, so the stars are empty and the time shows dashes.
		assertTrue(game.screen().contains("PB (☆☆☆): --:--:--"));

		game.tap("Play");
		assertEquals(R.drawable.f_hardcore_locked, hardcoreImage());
		// Tapping the locked option only shows a toast and leaves the dialog open, so Easy can
		// still be chosen next.
		choose(R.id.imageViewSelect03);
		assertTrue(game.screen().contains("Toast: Get 3 stars in 'Hard' to unlock!"));
		choose(R.id.imageViewSelect01);
		assertTrue(game.screen().contains("Toast: Easy Mode: Maximal 2 stars can be won!"));
		countdown(game);
		String easy = result(game);
		String easyTime = time(easy);
		// Easy is capped at two stars, so even the first run only takes second place.
		assertTrue(easy, easy.contains("2nd Place! (★★☆)") && easy.contains("New Personal Best!"));
		game.tap("Ok");
		String screen = game.screen();
		assertTrue(screen, screen.contains("Toast: Time Submitted!") && screen.contains("Your Rank (Track 1): 1. (Players: 1)"));
		assertTrue(screen, screen.contains("[<Quit Track>]") && screen.contains("PB (★★☆): " + easyTime));

		// A new process: the table is built anew and read from the "highscores" file.
		newProcess();
		game = launch();
		game.openTrack("Paper Skyline 1");
		assertTrue(game.screen(), game.screen().contains("PB (★★☆): " + easyTime));

		race(game, R.id.imageViewSelect02);
		// Checkpoint splits compare against three stars and the best only once a best exists.
		assertTrue(game.until("to PB", 100));
		String checkpoint = game.screen();
		assertTrue(checkpoint, checkpoint.contains("to ★★★ -") && checkpoint.contains("to PB -"));
		String hard = result(game);
		String hardTime = time(hard);
		assertTrue(hard, hard.contains("Race Won! (★★★)") && hard.contains("New Personal Best! / Old PB: " + easyTime));
		// Works as a time comparison only because both strings have the fixed width that time
		// cuts.
		assertTrue(hardTime.compareTo(easyTime) < 0);
		game.tap("Ok");

		// Three stars unlock Hardcore; a Hard run with the brake held by touch is slower.
		game.tap("Play");
		assertEquals(R.drawable.f_hardcore, hardcoreImage());
		choose(R.id.imageViewSelect02);
		countdown(game);
		touch(game, MotionEvent.ACTION_DOWN);
		// The braking flag follows the touch: it is set on ACTION_DOWN and cleared on ACTION_UP.
		assertTrue(game.renderer.braking);
		game.frames(15);
		touch(game, MotionEvent.ACTION_UP);
		assertFalse(game.renderer.braking);
		String slow = result(game);
		assertTrue(slow, time(slow).compareTo(hardTime) > 0 && slow.contains("Missed your Personal Best! / Old PB: " + hardTime));
		game.tap("Ok");
		assertTrue(game.screen().contains("PB (★★★): " + hardTime));
	}

	@Test
	public void lockedTrackShowsItsHintAndMedalsUnlockTheNextTracks() {
		StartGame game = launch();
		game.tap("Play");
		game.screen();
		// A locked cell answers with a hint toast instead of loading the track.
		game.tap("Papercity 1");
		String screen = game.screen();
		assertTrue(screen, screen.contains("Toast: Get a minimum of 4 stars in track 1 to 3 to unlock...") && screen.contains("[<Back>]"));
		assertTrue(screen, screen.contains("[4. Papercity 1 / ☆☆☆ / locked"));
		game.tap("<Back>");

		// Three stars on track 1 (rated 3) and two on track 2 (rated 2) reach the 4 that tracks 4 to 6 need.
		HighScoreTable.updateCell(6, 5);
		game.openTrack("Paper Parking");
		race(game, R.id.imageViewSelect01);
		assertTrue(result(game).contains("(★★☆)"));
		game.tap("Ok");
		// After Ok on the result, a further dialog announces the unlock before the track menu
		// returns.
		assertTrue(game.visibleTexts().toString(), String.join(" ", game.visibleTexts()).startsWith("New Tracks unlocked!"));
		game.tap("Ok");
		game.tap("<Quit Track>");
		game.tap("Yes");
		game.tap("Play");
		screen = game.screen();
		assertTrue(screen, screen.contains("[4. Papercity 1 / ☆☆☆ / play") && screen.contains("[6. Papercity 2 / ☆☆☆ / play")
				&& screen.contains("[7. Paper Castle / ☆☆☆ / locked"));
	}

	@Test
	public void pauseResumeQuitAndRestartThenRoundsAndOverTheEdge() {
		StartGame game = launch();
		// Paper Streetrace 1 has two laps.
		game.openTrack("Paper Streetrace 1");
		race(game, R.id.imageViewSelect02);
		game.frames(10);
		game.screen();
		// press draws only one frame, so the race keeps running between these taps, unlike with
		// tap.
		game.press("Col");
		assertTrue(game.screen().contains("Toast: Colors: Bright"));
		game.press("Persp");
		assertTrue(game.screen().contains("Toast: 1st Person Perspective"));

		game.press("II");
		assertTrue(game.visibleTexts().containsAll(List.of("Resume", "Restart", "<Quit Track>", "1/2")));
		float x = carX(game);
		game.frames(10);
		// Paused frames must not move the car at all, hence the zero tolerance.
		assertEquals(x, carX(game), 0f);
		game.press("Resume");
		assertTrue(game.visibleTexts().containsAll(List.of("II", "1/2")));
		game.frames(10);
		assertTrue(carX(game) > x);

		game.press("II");
		game.tap("<Quit Track>");
		assertTrue(game.visibleTexts().containsAll(List.of("Quit this track?", "No", "Yes")));
		game.tap("No");
		assertTrue(game.visibleTexts().containsAll(List.of("Resume", "Restart", "<Quit Track>")));

		game.tap("Restart");
		assertTrue(game.screen().contains("Select Difficulty"));
		choose(R.id.imageViewSelect02);
		countdown(game);
		// Restart puts the car back behind where it stood 20 frames into the first run.
		assertTrue(carX(game) < x);
		assertTrue(game.until("Round 2 of 2", 200));
		game.activity.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {4, 0, 0}).build());
		assertTrue(game.renderer.steerAngle != 0);
		game.screen();
		assertTrue(game.until("<Quit Track>", 200));
		assertTrue(game.screen().contains("Toast: Over the edge..."));
		// A y more than 0.5 away from 0.5 means the car has left the track.
		assertTrue(Math.abs(game.renderer.getTrack().world.position.y - 0.5f) > 0.5f);

		game.tap("<Quit Track>");
		game.tap("Yes");
		assertTrue(game.screen(), game.visibleTexts().containsAll(List.of("Paper Race 3D", "Play", "Leaderboard", "Help", "<Exit>")));
	}
}
