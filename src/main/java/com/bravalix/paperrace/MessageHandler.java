/*
 * Turns integer message codes posted to this Handler into UI, sound and race-state actions, with
 * one case per code and no action for codes that are not listed. Before the switch runs, the
 * ghosteffects flag is taken from the sound setting, and it gates each sound that a case plays.
 * Cases cover several jobs: race setup and track loading, lap and finish events, sound setup and
 * effects, menu and fly-through toggling, ads and dialogs, and feedback from the score server.
 * State is shared through static fields in RaceState, GameSettings and PaperRace and through the
 * race object's renderer and screens. Code 3 sets trackLoading and starts a race, and code 8 later
 * clears it once the loaded track is stored.
 */
package com.bravalix.paperrace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.bravalix.paperrace.core.AdBanner;
import com.bravalix.paperrace.core.GameRenderer;
import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.menu.ButtonFactory;
import com.bravalix.paperrace.menu.LayoutConstants;
import com.bravalix.paperrace.menu.LevelData;
import com.bravalix.paperrace.menu.MainMenu;
import com.bravalix.paperrace.menu.MusicPlayer;
import com.bravalix.paperrace.menu.RaceState;
import com.bravalix.paperrace.menu.SoundPlayer;
import com.bravalix.paperrace.menu.Dialogs;
import com.bravalix.paperrace.scene.LevelInfo;

/**
 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread that
 * creates it.
 */
final class MessageHandler extends Handler {

	/**
	 * Owning game object whose context, renderer, touchState, gameScreen and toast the cases act
	 * on.
	 */
	final PaperRace race;

	MessageHandler(PaperRace race) {
		this.race = race;
	}

	public final void handleMessage(final Message msg) {

		// Computed once per message and true only when soundSetting equals soundOnValue, so no
		// soundPlayer play call happens while sound is off.
		boolean ghosteffects = false;

		if (RaceState.soundSetting == RaceState.soundOnValue)
			ghosteffects = true;

		switch (msg.what) {
			// Prepares a new race: reads the current display rotation, releases the brake, centres
			// steering, resets touch tracking, resets the track and empties its runPath, then
			// starts the countdown with the frame counter at 0.
			case 0: {
				WindowManager wm = (WindowManager) race.context.getSystemService(Context.WINDOW_SERVICE);
				race.displayRotation = wm.getDefaultDisplay().getRotation();

				race.renderer.braking = false;

				race.renderer.steerAngle = 0;
				race.touchState.reset();
				MainMenu.refreshStatusLabels();

				race.renderer.getTrack().reset();
				race.renderer.getTrack().runPath.clear();

				RaceState.countdownRunning = true;
				RaceState.inMenu = false;

				GameSettings.raceFrames = 0;

				break;
			}
			// Empties runPath, leaves menu mode, hides the ad and shows in-game feedback.
			case 1: {
				race.renderer.getTrack().runPath.clear();

				RaceState.inMenu = false;
				AdBanner.hideAd();
				MainMenu.showInGameFeedback();

				break;
			}
			case 3: {
				// START TRACK
				if (RaceState.gravityDefault == RaceState.gravityNormalValue) {
					// Both shading flags follow gravityDefault and are on only when it equals
					// gravityNormalValue.
					GameSettings.shadowShading = true;
					GameSettings.grayShading = true;
				} else {
					GameSettings.shadowShading = false;
					GameSettings.grayShading = false;
				}

				// Stays true until code 8 handles the finished load.
				RaceState.trackLoading = true;

				// All four raw ids come from parallel LevelData arrays at the same currentIndex,
				// so each array needs an entry there; the Alt colour array feeds track1Id and the
				// plain one feeds track2Id.
				final int levelId = LevelData.trackRawIds[RaceState.currentIndex];
				final int musicId = LevelData.avatarRawIds[RaceState.currentIndex];
				final int track1Id = LevelData.colorRawIdsAlt[RaceState.currentIndex];
				final int track2Id = LevelData.colorRawIds[RaceState.currentIndex];

				PaperRace.startRace(levelId, musicId, track1Id, track2Id);
				break;
			}
			case 4: {
				// Keeps the renderer's current track as currentRun, puts it back on the renderer
				// when it is not null, and releases the fly-through.
				PaperRace.currentRun = race.renderer.getTrack();
				if (null != PaperRace.currentRun)
					race.renderer.setTrack(PaperRace.currentRun);
				RaceState.flyThroughHeld = false;
				break;
			}
			case 5: {
				// Switches the renderer to the title scene only when one has been kept.
				if(null != PaperRace.titleScene) {
					race.renderer.setTrack(PaperRace.titleScene);
				}
				break;
			}
			case 7: {
				// Each message advances animTime by one fixed step.
				GameRenderer.animTime += LayoutConstants.MENU_CLICK_ORBIT_STEP;
				break;
			}
			case 8: {
				// Runs after a track load: the title resource is kept as titleScene, and any other
				// track becomes currentRun with its status labels and track info rebuilt.
				if (RaceState.levelResId == PaperRace.titleResId) {
					PaperRace.titleScene = race.renderer.getTrack();
				} else {
					PaperRace.currentRun = race.renderer.getTrack();
					MainMenu.refreshStatusLabels();
					race.gameScreen.buildTrackInfo();
				}
				// The main menu is shown before the loading bar ends below.
				RaceState.trackLoading = false;
				// One-shot flag, cleared before showMainMenu so later loads do not reopen the
				// menu.
				if (race.menuAfterFirstLoad) {
					race.menuAfterFirstLoad = false;
					PaperRace.showMainMenu(race);
				}
				RaceState.flyThroughHeld = false;
				RaceState.elapsedTicks = 100;

				// The lesson info shows only for indices below leftMargin, and only when the
				// current track is not the one kept in titleScene.
				if (RaceState.getCurrentIndex() < GameSettings.leftMargin && race.renderer.getTrack() != PaperRace.titleScene) {
					Dialogs.showLessonInfo(race.context);
				}
				break;
			}
			case 9: {
				// Plays a ping, updates the time difference, then starts the renderer's long
				// delay.
				if (ghosteffects) {
					PaperRace.soundPlayer.playPing();
				}

				race.updateTimeDiff();
				race.renderer.startLongDelay();
				break;
			}
			case 10: {
				if (ghosteffects)
					PaperRace.soundPlayer.playPing();

				MainMenu.inGameMenu.hideActionFeedback();
				// Counts rounds up from 1. For example, with lapCount 3 and lapsLeft 3 the
				// caption is "Round 1 of 3", and with lapsLeft 1 it is "Round 3 of 3".
				int startround = LevelInfo.lapCount + 1 - LevelInfo.lapsLeft;
				// Only with one or two laps left is a spoken warning added to the ping.
				if ( ghosteffects && LevelInfo.lapsLeft == 1) {
					PaperRace.soundPlayer.playOneRoundToGo();
				}
				if ( ghosteffects && LevelInfo.lapsLeft == 2) {
					PaperRace.soundPlayer.playTwoRoundsToGo();
				}

				MainMenu.inGameMenu.showFeedback("Round " + startround
											   + " of " + LevelInfo.lapCount);

				// Code 10 uses the short delay where code 9 uses the long one.
				race.renderer.startShortDelay();
				break;
			}
			case 11: {
				if (ghosteffects)
					PaperRace.soundPlayer.playRaceFinished();

				// On finishing, tutorial indices below leftMargin get a dialog: the last one
				// (leftMargin - 1) gets the congratulation text and earlier ones get the
				// lesson-complete dialog tied to seventhButton.
				if (RaceState.getCurrentIndex() < GameSettings.leftMargin) {
					if (RaceState.getCurrentIndex() == GameSettings.leftMargin - 1) {
						Dialogs.showMessage(race.context,
									"Congratulations!" + "\n\n"
										+ "You completed the tutorial successfully. Now start the real game, achieve medals, unlock new levels & have fun!"
										+ "\n\n" + "To start, go back to level selection menu and choose an easy or hard level...");
					} else {
						Dialogs.showLessonComplete(race.context, MainMenu.seventhButton);
					}
				}
				race.showResult();
				// performClick runs fifthButton's click listener as if it were tapped.
				MainMenu.fifthButton.performClick();
				RaceState.flyThroughHeld = false;

				AdBanner.showAd();
				break;
			}
			case 12: {
				// Going over the edge ends the race like code 11 but shows no result; tutorial
				// indices get the lesson info again.
				race.toast.showFeedback("   Over the edge...   ");
				if (RaceState.getCurrentIndex() < GameSettings.leftMargin)
					Dialogs.showLessonInfo(race.context);
				MainMenu.fifthButton.performClick();
				RaceState.flyThroughHeld = false;

				AdBanner.showAd();
				break;
			}
			case 13: {
				// When sound is on, new MusicPlayer and SoundPlayer objects replace any earlier
				// ones; when off, existing players are stopped or released if present.
				if (RaceState.soundSetting == RaceState.soundOnValue) {
					PaperRace.musicPlayer = new MusicPlayer(race.context);
					PaperRace.soundPlayer = new SoundPlayer(race.context);
				} else {
					if (PaperRace.musicPlayer != null)
						PaperRace.musicPlayer.stopMusic();

					if (PaperRace.soundPlayer != null)
						PaperRace.soundPlayer.release();
				}

				break;
			}
			case 14: {
				// Clicks sixthButton only while no music player exists.
				if (PaperRace.musicPlayer == null) {
					MainMenu.sixthButton.performClick();
				}
				break;
			}
			case 15: {
				// Codes 15 to 24 pass their own code number to playEvent, so each code picks its
				// event sound.
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 16: {
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 17: {
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 18: {
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 19: {
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 20: {
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 21: {
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 22: {
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 23: {
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 24: {
				if (ghosteffects)
					PaperRace.soundPlayer.playEvent((msg.what));
				break;
			}
			case 25: {
				// Codes 25 and 26 come from RaceTouchListener on press and release while
				// inMenu is set. Menus change only when a track is loaded and it is not
				// titleScene.
				RaceState.flyThroughHeld = true;
				if (race.renderer.getTrack() != null
						&& race.renderer.getTrack() != PaperRace.titleScene) {
					race.gameScreen.hideTextContainer();
					race.gameScreen.hideMenus();

				}
				break;
			}
			case 26: {
				RaceState.flyThroughHeld = false;
				if (race.renderer.getTrack() != null
						&& race.renderer.getTrack() != PaperRace.titleScene) {
					MainMenu.showTextContainer();
					MainMenu.showMenuContainer();
				}
				break;
			}
			case 27: {
				// Codes 27 and 28 hide and show the ad, and 27 also shows in-game feedback.
				MainMenu.showInGameFeedback();
				AdBanner.hideAd();
				break;
			}
			case 28: {
				AdBanner.showAd();
				break;
			}
			case 29: {
				MainMenu.inGameMenu.show();
				break;
			}
			case 30: {
				// Shows a dialog whose text is laid out by ButtonFactory and set as the dialog
				// view, with Exit as its only button.
				final Context ctx = race.context;
				final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				final ButtonFactory bf = new ButtonFactory(ctx, "Compatibility Issues..." + "\n\n" + "Please exit other running programs and try again in low quality mode."
					+ "\n" + "If this message appears again, your system is not compatible to Smooth 3D. Sorry...", 10007, false, 0);

				// setCancelable(false) blocks dismissal by the back key, leaving Exit as the way
				// out.
				builder.setCancelable(false).setPositiveButton("Exit", new FinishClickListener(ctx));
				AlertDialog alert = builder.create();
				alert.setView(bf.button);

				alert.show();
				break;
			}
			case 31: {
				if (ghosteffects)
					PaperRace.soundPlayer.playCrash();
				break;
			}
			case 32: {
				if (ghosteffects)
					PaperRace.soundPlayer.playPing();
				break;
			}
			case 33: {
				// Shows the performance result, then returns to the menu.
				Dialogs.showPerformanceResult(race.context);
				PaperRace.returnToMenu(race);
				break;
			}
			case 34: {
				PaperRace.showMainMenu(race);
				break;
			}
			case 35: {
				if (ghosteffects)
					PaperRace.soundPlayer.playJump();
				break;
			}
			case 36: {
				if (ghosteffects)
					PaperRace.soundPlayer.playCrumple();
				break;
			}
			case 39: {
				if (ghosteffects)
					PaperRace.soundPlayer.playRaceStart();
				break;
			}
			case 40: {
				if (ghosteffects)
					PaperRace.soundPlayer.playRotating();
				break;
			}
			case 41: {
				if (ghosteffects)
					PaperRace.soundPlayer.playCollision();
				break;
			}
			case 42: {
				if (ghosteffects)
					PaperRace.soundPlayer.playBump();
				break;
			}
			case 43: {
				PaperRace.returnToMenu(race);
				break;
			}
			case 44: {
				((Activity)race.context).finish();
				break;
			}
			case 45: {
				PaperRace.synchronizeScores(race);
				break;
			}

			// Scoreloop Loading State
			case 13002: {
				// Codes 13000 and above report score-server outcomes as toast messages.
				race.toast.showMessage("Time Submitted!");
				break;
			}
			case 13003: {
				race.toast.showFeedback("Error in Connection: Time not submitted!");
				break;
			}
			case 13000: {
				race.toast.showFeedback("No connection to server!\nCheck your internet connection & login to Scoreloop...");
				break;
			}
			case 13006: {
				// Adapter labels are refreshed only when the game screen has an adapter; the track
				// label is updated either way.
				if (race.gameScreen.getAdapter() != null)
					race.gameScreen.getAdapter().refreshLabels();
				MainMenu.updateTrackLabel();
				break;
			}
			case 13012: {
				race.toast.showFeedback("Synchronization: 50% done...  ...still running...");
				break;
			}
			case 13011: {
				race.toast.showFeedback("Leaderboard Synchronized Succesfully!");
				// After a successful sync, local highscores are refreshed as well.
				PaperRace.refreshLocalHighscores(race);
				break;
			}
			case 13010: {
				race.toast.showFeedback("Error in Synchronization...  Canceled.");
				break;
			}
		}
	}
}
