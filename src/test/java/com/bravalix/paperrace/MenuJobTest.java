package com.bravalix.paperrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.bravalix.paperrace.core.VibrationHelper;
import com.bravalix.paperrace.menu.MusicPlayer;
import com.bravalix.paperrace.menu.RaceState;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Jobs 6 and 9: options, Music & Sound, help, exit, store pages, the Back button, the performance check. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest {

	/** Draws frames until the screen shows this text: loading and the logo run on threads of their own. */
	private static void waitFor(StartGame game, String text) {
		long end = System.currentTimeMillis() + 30000;
		while (!game.screen().contains(text) && System.currentTimeMillis() < end) {
			game.frames(5);
		}
		assertTrue(game.screen(), game.screen().contains(text));
	}

	private static StartGame menu() {
		StartGame game = StartGame.launch();
		waitFor(game, "[Leaderboard]");
		if (game.visibleTexts().contains("Accept")) {
			game.tap("Accept");
		}
		return game;
	}

	private static boolean onMainMenu(StartGame game) {
		return game.visibleTexts().containsAll(List.of("Play", "Leaderboard", "Help", "<Exit>", "Setup"));
	}

	/** The label of the shown toggle whose text starts with name. */
	private static String toggle(StartGame game, String name) {
		for (String text : game.visibleTexts()) {
			if (text.startsWith(name)) {
				return text;
			}
		}
		throw new AssertionError(name + " not shown: " + game.visibleTexts());
	}

	/** Taps the toggle until it shows this label. */
	private static void set(StartGame game, String label) {
		String name = label.substring(0, label.indexOf(" / "));
		for (int i = 0; i < 4 && !toggle(game, name).equals(label); i++) {
			game.tap(name);
		}
		assertEquals(label, toggle(game, name));
	}

	/** Each tap moves the toggle to the next state of the cycle. */
	private static void assertCycle(StartGame game, String name, String... cycle) {
		List<String> states = Arrays.asList(cycle);
		for (int i = 0; i < cycle.length; i++) {
			int at = states.indexOf(toggle(game, name));
			assertTrue(toggle(game, name), at >= 0);
			game.tap(name);
			assertEquals(cycle[(at + 1) % cycle.length], toggle(game, name));
		}
	}

	/**
	 * Play, Hard, and the countdown, which runs on a thread of its own: it clears this flag when
	 * the race runs and puts the last light out a second later (waited for without drawing, so
	 * the race does not move on).
	 */
	private static void race(StartGame game) throws InterruptedException {
		game.tap("Play");
		game.press("f_hard");
		long end = System.currentTimeMillis() + 30000;
		while (RaceState.countdownRunning && System.currentTimeMillis() < end) {
			game.frames(5);
		}
		assertFalse(RaceState.countdownRunning);
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static float tilt(StartGame game, float x) {
		game.renderer.steerAngle = 0;
		game.activity.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, x, 0}).build());
		return game.renderer.steerAngle;
	}

	private static String nextStarted(StartGame game) {
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent.getDataString();
	}

	@Test
	public void musicAndSoundSwitchesThePlayers() {
		StartGame game = menu();
		MusicPlayer before = PaperRace.musicPlayer;
		game.tap("Music & Sound / Off");
		assertTrue(game.visibleTexts().contains("Music & Sound / On"));
		MusicPlayer music = PaperRace.musicPlayer;
		assertNotNull(music);
		assertNotSame(before, music);
		assertNotNull(PaperRace.soundPlayer);
		game.tap("Music & Sound / On");
		assertTrue(game.visibleTexts().contains("Music & Sound / Off"));
		assertSame(music, PaperRace.musicPlayer);
	}

	@Test
	public void setupTogglesShowTheirStateAndMoveOnThenBackReturns() {
		StartGame game = menu();
		game.tap("Setup");
		assertTrue(game.visibleTexts().containsAll(List.of("Setup", "Perf. Check", "Back", "Configuration")));
		assertCycle(game, "Control", "Control / Screen / Buttons",
				"Control / Accelerometer / Lo Response", "Control / Accelerometer / Hi Response");
		assertCycle(game, "Screen Button", "Screen Button / Size Small", "Screen Button / Size Medium",
				"Screen Button / Size Large", "Screen Buttons / Off");
		assertCycle(game, "Special FX", "Special FX / On", "Special FX / Off");
		assertCycle(game, "Vibration", "Vibration / On", "Vibration / Off");
		assertCycle(game, "Show Tips", "Show Tips / On", "Show Tips / Off");
		game.tap("Back");
		assertTrue(game.screen(), onMainMenu(game));
	}

	@Test
	public void controlModeChoosesTiltSteering() {
		StartGame game = menu();
		game.tap("Setup");
		set(game, "Control / Screen / Buttons");
		assertEquals(0f, tilt(game, 5), 0f);
		set(game, "Control / Accelerometer / Lo Response");
		float lo = tilt(game, 5);
		set(game, "Control / Accelerometer / Hi Response");
		float hi = tilt(game, 5);
		assertTrue(hi != 0);
		assertEquals(0.6f * hi, lo, 1e-4f);
	}

	@Test
	public void screenButtonsSteerWhenTheLeftHalfIsTouchedInTheRace() throws InterruptedException {
		StartGame game = menu();
		game.tap("Setup");
		set(game, "Control / Screen / Buttons");
		game.tap("Back");
		game.openTrack("Paper Skyline 1");
		race(game);
		long now = SystemClock.uptimeMillis();
		// With tilt control the same touch would hold the brake instead.
		game.activity.findViewById(R.id.glsurfaceview).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
		assertTrue(game.renderer.steerAngle != 0);
		assertFalse(game.renderer.braking);
	}

	@Test
	public void vibrationSwitchesTheCrashVibration() {
		StartGame game = menu();
		Vibrator vibrator = game.activity.getSystemService(Vibrator.class);
		game.tap("Setup");
		set(game, "Vibration / Off");
		VibrationHelper.vibrate();
		assertFalse(shadowOf(vibrator).isVibrating());
		game.tap("Vibration");
		VibrationHelper.vibrate();
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void showTipsOffLoadsTheTrackWithoutATip() {
		StartGame game = menu();
		game.tap("Setup");
		set(game, "Show Tips / Off");
		game.tap("Back");
		game.tap("Play");
		game.tap("Paper Skyline 1");
		waitFor(game, "[<Quit Track>]");
		assertFalse(game.screen(), game.screen().contains("[Next]"));
		// The loaded track's message leaves the main thread free at once.
		long start = System.nanoTime();
		game.activity.uiHandler.handleMessage(Message.obtain(game.activity.uiHandler, 8));
		assertTrue(System.nanoTime() - start < 500_000_000L);
	}

	@Test
	public void perfCheckRunsTheFramesAndShowsTheResultOverTheMainMenu() {
		StartGame game = menu();
		game.tap("Setup");
		game.tap("Perf. Check");
		assertTrue(game.screen(), game.screen().contains("Performance Test"));
		game.tap("Start Test");
		waitFor(game, "Performance Test / ");
		String screen = game.screen();
		assertTrue(screen, screen.contains("PASSED") || screen.contains("FAILED"));
		game.tap(screen.contains("PASSED") ? "Yeah!" : "What a shame!");
		assertTrue(game.screen(), onMainMenu(game));
	}

	@Test
	public void perfCheckCancelReturnsToTheMainMenu() {
		StartGame game = menu();
		game.tap("Setup");
		game.tap("Perf. Check");
		game.tap("Cancel");
		assertTrue(game.screen(), onMainMenu(game));
	}

	@Test
	public void helpPagesGoOnWithNextAndCancelReturns() {
		StartGame game = menu();
		game.tap("Help");
		game.tap("Next");
		game.tap("Next");
		assertTrue(game.visibleTexts().containsAll(List.of("Cancel", "About")));
		game.tap("Cancel");
		assertTrue(game.screen(), onMainMenu(game));
	}

	@Test
	public void exitDialogExitFinishes() {
		StartGame game = menu();
		game.tap("<Exit>");
		assertTrue(game.screen(), game.visibleTexts().containsAll(List.of("ExampleStudio", "Exit", "Rate")));
		game.tap("Exit");
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void backOnTheMainMenuOpensTheExitDialogWhoseRateOpensTheStoreAndFinishes() {
		StartGame game = menu();
		game.activity.onBackPressed();
		game.frames(5);
		assertTrue(game.screen(), game.visibleTexts().containsAll(List.of("ExampleStudio", "Exit", "Rate")));
		game.tap("Rate");
		assertEquals("market://details?id=com.examplestudio.paperrace", nextStarted(game));
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void exitDialogWebButtonOpensTheWebPage() {
		StartGame game = menu();
		game.tap("<Exit>");
		// With no app for the page, the dialog stays open.
		shadowOf(game.activity.getApplication()).checkActivities(true);
		game.tap("ExampleStudio");
		assertTrue(game.screen(), game.visibleTexts().contains("ExampleStudio"));
		shadowOf(game.activity.getApplication()).checkActivities(false);
		game.tap("ExampleStudio");
		assertEquals("http://docs.example/index.html", nextStarted(game));
		assertFalse(game.activity.isFinishing());
	}

	@Test
	public void rateAndAppsByOpenTheStore() {
		StartGame game = menu();
		game.tap("Rate");
		assertEquals("market://details?id=com.examplestudio.paperrace", nextStarted(game));
		game.tap("Apps by");
		assertEquals("market://search?q=bravalix&c=apps", nextStarted(game));
		// With no store app, nothing opens and the menu stays.
		shadowOf(game.activity.getApplication()).checkActivities(true);
		game.tap("Rate");
		game.tap("Apps by");
		assertTrue(game.screen(), onMainMenu(game));
	}

	@Test
	public void backLeavesSetupAndTrackSelectionForTheMainMenu() {
		StartGame game = menu();
		game.tap("Setup");
		game.activity.onBackPressed();
		game.frames(60);
		assertTrue(game.screen(), onMainMenu(game));
		game.tap("Play");
		game.activity.onBackPressed();
		game.frames(60);
		assertTrue(game.screen(), onMainMenu(game));
	}

	@Test
	public void backOnTheTrackMenuAsksToQuitAndInThePauseMenuResumes() throws InterruptedException {
		StartGame game = menu();
		game.openTrack("Paper Skyline 1");
		game.activity.onBackPressed();
		game.frames(60);
		assertTrue(game.screen(), game.screen().contains("Quit this track?"));
		game.tap("No");
		race(game);
		game.tap("II");
		assertTrue(game.screen(), game.visibleTexts().contains("Resume"));
		game.activity.onBackPressed();
		game.frames(1);
		assertFalse(game.screen(), game.visibleTexts().contains("Resume"));
		assertTrue(game.screen(), game.visibleTexts().contains("II"));
	}
}
