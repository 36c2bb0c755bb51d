package com.bravalix.paperrace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalix.paperrace.core.GameRenderer;
import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.device.FakeGl;
import com.bravalix.paperrace.device.ShadowGlSurfaceView;
import com.bravalix.paperrace.menu.RaceState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: launches PaperRace under Robolectric, plays the GL thread's part with the GL stand-in
 * (surface created, surface changed, then frame after frame), and prints what a player sees.
 * Taps given by their visible label in -Dtaps, separated by ';', are performed in order (BACK_KEY
 * presses the device's Back button), and activities the game starts are shown:
 *
 * mvn -q test -Dtest=StartGame -Dtaps='Play;Paper Skyline 1'
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	/** The tap token that presses the device's Back button. */
	private static final String BACK_KEY = "BACK_KEY";
	public PaperRace activity;
	public GameRenderer renderer;
	private final GL10 gl = FakeGl.create();
	private int toastsSeen;

	/** Creates the activity, hands the surface to its renderer and runs until the menu settles. */
	public static StartGame launch() {
		StartGame game = new StartGame();
		// The device plays every sound and tune; Robolectric's player needs to be told it exists.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		game.activity = Robolectric.buildActivity(PaperRace.class).setup().get();
		GLSurfaceView view = game.activity.findViewById(R.id.glsurfaceview);
		ShadowGlSurfaceView surface = Shadow.extract(view);
		game.renderer = (GameRenderer) surface.getRenderer();
		game.renderer.onSurfaceCreated(game.gl, null);
		game.renderer.onSurfaceChanged(game.gl, 800, 480);
		game.settle();
		return game;
	}

	/** Draws n frames, running the main looper between them. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		}
	}

	/**
	 * Draws frames while a track loads, a race runs (its countdown too) or the performance check runs,
	 * then until the screen stays the same for 40 frames.
	 */
	public void settle() {
		frames(5);
		// Loading frames draw nothing and return at once, and the countdown and the check's wait run on
		// threads of their own, so the wait is bounded by real time (the loader's System.gc() calls can take seconds).
		for (long end = System.currentTimeMillis() + 60000; (RaceState.trackLoading || !RaceState.inMenu
				|| GameSettings.frameRateTestRunning) && System.currentTimeMillis() < end;) {
			frames(1);
		}
		String last = "";
		for (int i = 0; i < 30; i++) {
			frames(20);
			String now = everything();
			if (now.equals(last)) {
				return;
			}
			last = now;
		}
	}

	/** Draws frames until some window shows this text (at most max frames); true if it does. */
	public boolean until(String text, int max) {
		for (int i = 0; i < max && !everything().contains(text); i++) {
			frames(1);
		}
		return everything().contains(text);
	}

	/** From the main menu: Play, the track's cell, and the tip or promo its loading shows closed: the track menu. */
	public void openTrack(String track) {
		tap("Play");
		tap(track);
		if (!until("<Quit Track>", 2000)) {
			throw new AssertionError("No track menu:\n" + screen());
		}
		for (String close : List.of("Ok", "No, thanks...")) {
			if (visibleTexts().contains(close)) {
				tap(close);
			}
		}
	}

	/** From the track menu: Play and Hard; the race runs without steering until the result dialog shows. */
	public void raceToFinish() {
		tap("Play");
		tap("f_hard");
		if (!until("Result-", 3000)) {
			throw new AssertionError("No result:\n" + screen());
		}
	}

	private String everything() {
		StringBuilder out = new StringBuilder();
		for (View root : roots()) {
			describe(root, out);
		}
		return out.toString();
	}

	/** Taps the visible view with this label in the topmost window, then settles. */
	public void tap(String label) {
		press(label);
		settle();
	}

	/** Taps the visible view with this label like tap, but draws only one frame after it (for taps during a race). */
	public void press(String label) {
		View target = find(roots().get(0), label);
		if (target == null) {
			throw new AssertionError("No \"" + label + "\" on screen:\n" + screen());
		}
		target.performClick();
		frames(1);
	}

	/** The visible buttons' and labels' texts, open dialogs and new toasts. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			out.append(i == roots.size() - 1 ? "Screen:" : "Dialog:");
			describe(roots.get(i), out);
			out.append('\n');
		}
		List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			View view = toasts.get(toastsSeen).getView();
			out.append("Toast: ").append(view instanceof TextView ? text((TextView) view) : "").append('\n');
		}
		return out.toString();
	}

	/** All visible labels of the topmost window, for assertions. */
	public List<String> visibleTexts() {
		List<View> views = new ArrayList<>();
		visible(roots().get(0), views);
		List<String> texts = new ArrayList<>();
		for (View view : views) {
			texts.add(label(view));
		}
		return texts;
	}

	/** The open dialogs, topmost first, then the activity. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				roots.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		roots.add(activity.getWindow().getDecorView());
		return roots;
	}

	private static String text(View view) {
		return view instanceof TextView ? ((TextView) view).getText().toString().trim().replaceAll("\\s*\n\\s*", " / ") : "";
	}

	/** The view's text; for a clickable view without text, the name of its image or background. */
	private static String label(View view) {
		if (!text(view).isEmpty() || !view.isClickable()) {
			return text(view);
		}
		Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		drawable = drawable != null ? drawable : view.getBackground();
		int id = drawable != null ? shadowOf(drawable).getCreatedFromResId() : 0;
		return id > 0 ? view.getResources().getResourceEntryName(id) : "";
	}

	private static void describe(View root, StringBuilder out) {
		List<View> views = new ArrayList<>();
		visible(root, views);
		for (View view : views) {
			boolean button = view instanceof Button || text(view).isEmpty();
			out.append(button ? " [" + label(view) + "]" : " " + label(view));
		}
	}

	private static void visible(View view, List<View> views) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (!label(view).isEmpty()) {
			views.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visible(group.getChildAt(i), views);
			}
		}
	}

	private static View find(View root, String label) {
		List<View> views = new ArrayList<>();
		visible(root, views);
		for (View view : views) {
			if (label(view).equals(label)) {
				return view;
			}
		}
		for (View view : views) {
			if (label(view).contains(label)) {
				return view;
			}
		}
		return null;
	}

	/** Presses the device's Back button: the topmost window gets the key, as on the device. */
	private void back() {
		View root = roots().get(0);
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	@Test
	public void start() throws ClassNotFoundException {
		StartGame game = launch();
		System.out.println(game.screen());
		String taps = System.getProperty("taps", "");
		for (String label : taps.split(";")) {
			if (label.isEmpty()) {
				continue;
			}
			System.out.println("> tap " + label);
			if (label.equals(BACK_KEY)) {
				game.back();
			} else {
				game.tap(label);
			}
			// An activity the game starts is created from its intent as the device would; other intents open their URI.
			for (Intent intent; (intent = shadowOf(game.activity).getNextStartedActivity()) != null;) {
				if (intent.getComponent() == null) {
					System.out.println("Opens: " + intent.getDataString());
					continue;
				}
				Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				StringBuilder out = new StringBuilder("Started " + started.getSimpleName() + ":");
				describe(Robolectric.buildActivity(started, intent).setup().get().getWindow().getDecorView(), out);
				System.out.println(out);
			}
			if (game.activity.isFinishing()) {
				System.out.println("The game closed.");
				return;
			}
			System.out.println(game.screen());
		}
	}
}
