package com.bravalix.paperrace.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravalix.paperrace.core.GameSettings;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreStore;
import com.scoreloop.client.android.core.model.User;

@RunWith(RobolectricTestRunner.class)
public class HighScoreManagerTest {
	/**
	 * Filled only by the handler below, in arrival order, so tests compare whole sequences.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	private HighScoreManager manager;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		// As PaperRace.onCreate does; the terms were never asked, so their dialog shows.
		manager = HighScoreManager.getInstance();
		manager.init(activity, handler, GameSettings.maxPages + 1);
	}

	@After
	public void tearDown() {
		HighScoreManager.destroy();
	}

	private static void idle() {
		// Runs the answers queued on the main looper; without it no message or level fact would
		// have arrived yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void submittedTimeComesBackWithRankAndPlayerCount() {
		manager.submitLevelScore(1, 60.0, 60.0);
		idle();
		assertEquals(Arrays.asList(13002, 13006, 13006), messages);
		assertEquals(1, manager.getLevelFacts().getRank(1));
		assertEquals(1, manager.getLevelFacts().getPlayers(1));
	}

	@Test
	public void betterTimeOfAnotherPlayerMovesMineToRankTwo() {
		manager.submitLevelScore(9, 60.0, 60.0);
		// Rival's 50.0 is stored before idle() runs the manager's lookups, so they count it: rank
		// is 1 plus one strictly better time, giving 2, among two players.
		ScoreStore.submit(new Score(new User("Rival"), 9, 50.0));
		idle();
		assertEquals(2, manager.getLevelFacts().getRank(9));
		assertEquals(2, manager.getLevelFacts().getPlayers(9));
	}

	@Test
	public void exitDuringTheFullDownloadLeavesTheNextSubmitFree() {
		manager.downloadAllLevelFacts();
		manager.startUpload();
		idle();
		assertEquals(Arrays.asList(44), messages);
		manager.submitLevelScore(1, 60.0, 60.0);
		idle();
		assertTrue(messages.toString(), messages.contains(13002));
	}

	@Test
	public void declinedTermsMakeSubmitFail() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(HighScoreManager.hasAcceptedTerms());
		manager.submitLevelScore(1, 60.0, 60.0);
		idle();
		assertEquals(Arrays.asList(13003), messages);
	}
}
