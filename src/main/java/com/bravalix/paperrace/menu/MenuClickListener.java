/*
 * Dispatches every menu-button click by the clicked view's id, changing shared static state in
 * MainMenu, RaceState, GameSettings and LevelData. A click first passes a repeat guard on
 * MainMenu.selectedIndex. Ids of 1000 and above are treated as track-grid cells, and the cell type
 * decides whether a level starts. The id switch then performs navigation, settings changes,
 * dialogs or race starts. Most navigation cases only assign MainMenu.currentMenu; the block after
 * the switch compares it with the group captured earlier and fades the old group out and the new
 * one in, then refreshes the mode panel.
 */
package com.bravalix.paperrace.menu;

import android.view.View;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.scores.HighScoreManager;

/**
 * Central click handler for all menu buttons. Uses a switch on the button's ID
 * to determine which action to perform (navigation, start level, show dialog, etc.).
 */
final class MenuClickListener implements View.OnClickListener {

    final MainMenu screen;

    MenuClickListener(MainMenu screen) {
        this.screen = screen;
    }

    public final void onClick(View view) {
        int clickedId = view.getId();
        // Repeat guard: a click on the id already stored in selectedIndex clears it and does
        // nothing else. For example, pressing id 13 three times acts on the first press, ignores
        // the second and acts again on the third. Cases that reset selectedIndex to -1 skip this
        // guard, so their buttons act on every press.
        if (MainMenu.selectedIndex == clickedId) {
            MainMenu.selectedIndex = -1;
            return;
        }

        MainMenu.selectedIndex = clickedId;
        // Message 7 goes to the handler for every accepted click, before any case runs.
        screen.gameHandler.sendEmptyMessage(7);
        // Captured before the switch so the group update at the end can tell whether a case
        // changed currentMenu.
        ButtonGroup previousMenu = MainMenu.currentMenu;

        // Check for level-select actions first (ID >= 1000)
        if (clickedId >= 1000) {
            // Grid cells carry their level index offset by 1000, so id 1007 selects level index 7.
            int levelId = clickedId - 1000;
            // Cleared so the same cell can be tapped again without the repeat guard swallowing it.
            MainMenu.selectedIndex = -1;
            HighScoreTable.getInstance();
            // Only a playable track goes on to the menu update below
            boolean handled = true;
            // The cell type picks the outcome: types 0 and 3 to 6 start the level, 2 offers a
            // purchase, 1 and 7 explain how to unlock it, and any other type does nothing.
            switch (HighScoreTable.cellTypeAt(levelId)) {
                case 0:
                case 3:
                case 4:
                case 5:
                case 6:
                    // The index is stored first, and the facts request is numbered from it as
                    // currentIndex + 1 - leftMargin; with a leftMargin of 6, for example, level
                    // index 8 requests 3.
                    RaceState.currentIndex = levelId;
                    HighScoreManager.getInstance().downloadLevelFacts(
                            RaceState.currentIndex + 1 - GameSettings.leftMargin);
                    MainMenu.startLevel(screen);
                    // Only this branch reaches the regular switch. Ids of 1000 or more match none
                    // of its cases, so only the group update and the mode-panel refresh run.
                    handled = false;
                    break;
                case 2:
                    Dialogs.showPurchasePrompt(screen.context);
                    break;
                case 1:
                    // The message depends on the cell's offset from startPageIndex: offsets below
                    // 6 get the first text, 6 to 8 get the second, and 9 or more show nothing.
                    if (levelId - GameSettings.startPageIndex < 6) {
                        screen.setupMenu.showFeedback(
                                "Get a minimum of 4 stars in track 1 to 3 to unlock...\nThus, be faster!");
                    } else if (levelId - GameSettings.startPageIndex < 9) {
                        screen.setupMenu.showFeedback(
                                "Get a minimum of 4 stars in track 4 to 6 to unlock...\nThus, be faster!");
                    }
                    break;
                case 7:
                    screen.setupMenu.showFeedback("Get 3 stars in track 1 & 2 to unlock...");
                    break;
                default:
                    break;
            }
            if (handled) {
                return;
            }
        }

        // Regular menu actions
        switch (clickedId) {
            // Only assigns the level package group; the visible swap happens in the group update
            // after the switch.
            case 0:
                MainMenu.currentMenu = MainMenu.levelPackageMenu;
                break;

            case 1:  // Store
                MainMenu.openUrl(screen, "market://details?id=com.bravalix.paperrace");
                break;

            case 2:
                Dialogs.showHelp(screen.context, 0, MainMenu.continueButton);
                // A null currentMenu makes the group update hide the previous group and show none.
                MainMenu.currentMenu = null;
                break;

            case 3:  // Exit
                Dialogs.showExitDialog(screen.context);
                break;

            case 4:  // Leaderboards
                // Reset so the leaderboard button reacts on the next press too.
                MainMenu.selectedIndex = -1;
                HighScoreManager.getInstance().openLeaderboard(0);
                break;

            case 10:
                MainMenu.openUrl(screen, "http://docs.example/documentation_smooth.html");
                break;

            case 11:
                MainMenu.openUrl(screen, "http://docs.example/index.html");
                break;

            case 12:
                MainMenu.currentMenu = MainMenu.setupInfoMenu;
                break;

            case 13: // Back to main menu
                MainMenu.currentMenu = MainMenu.mainMenu;
                break;

            case 21: // Music menu
                MainMenu.currentMenu = MainMenu.musicMenu;
                break;

            case 22: // Back to main menu
                MainMenu.currentMenu = MainMenu.mainMenu;
                break;

            case 30: // License URL
                MainMenu.openUrl(screen, "http://creativecommons.org/licenses/by/3.0/");
                break;

            case 31: // Back to main menu
                MainMenu.currentMenu = MainMenu.mainMenu;
                break;

            case 40: // Back to main menu
                MainMenu.currentMenu = MainMenu.mainMenu;
                // Also hides the track grid that cases 110 to 112 and 888 show.
                screen.hideGrid();
                break;

            // Pause / in-game actions
            case 50:
                // Removes text and menus, fades the bottom row back in, clears inMenu and sends
                // message 27.
                screen.hideTextContainer();
                screen.hideMenus();
                MainMenu.inGameMenu.bottomRow.startAnimation(MainMenu.fadeInAnimation);
                MainMenu.inGameMenu.bottomRow.setVisibility(View.VISIBLE);
                RaceState.inMenu = false;
                screen.gameHandler.sendEmptyMessage(27);
                break;

            case 51:
                // Same visual steps as case 50, but inMenu is left unchanged and message 1 is sent
                // instead of 27.
                screen.hideTextContainer();
                screen.hideMenus();
                MainMenu.inGameMenu.bottomRow.startAnimation(MainMenu.fadeInAnimation);
                MainMenu.inGameMenu.bottomRow.setVisibility(View.VISIBLE);
                screen.gameHandler.sendEmptyMessage(1);
                break;

            case 52:
                // Unlike cases 50 and 51, this case does not call hideMenus; setting currentMenu
                // to null lets the group update hide the open group.
                screen.hideTextContainer();
                MainMenu.inGameMenu.bottomRow.startAnimation(MainMenu.fadeInAnimation);
                MainMenu.inGameMenu.bottomRow.setVisibility(View.VISIBLE);
                MainMenu.showDifficultyDialog(screen);
                MainMenu.currentMenu = null;
                break;

            case 53:
                screen.hideTextContainer();
                // The in-game panels are hidden before the quit confirmation, which is given the
                // status panel button and the quit-to-menu button.
                MainMenu.inGameMenu.hidePanels(screen.fadeOutAnimation);
                Dialogs.showQuitConfirm(screen.context, StatusPanel.iiButton, MainMenu.quitToMenuButton);
                MainMenu.currentMenu = null;
                break;

            case 54:
                Dialogs.showHelp(screen.context, 0, MainMenu.highscoreButton);
                MainMenu.currentMenu = null;
                break;

            // Level start at a specific difficulty
            case 90: // Difficulty 0
                // Cell type 6 shows the preview notice instead of a difficulty choice; cases 91
                // and 92 make the same check.
                if (HighScoreTable.getInstance().cellTypeAt(RaceState.getCurrentIndex()) == 6) {
                    screen.setupMenu.showFeedback("\nPreview\n\nFly through level by holding middle of screen.\n\nTo play this level:\n- get free credits to unlock for free\n    or\n- purchase the full version.");
                } else {
                    // Difficulty 0 opens showDifficultyDialog. Difficulties 1 and 2 send message 0
                    // and call beginRace.
                    LevelData.setDifficulty(0);
                    screen.hideTextContainer();
                    MainMenu.showDifficultyDialog(screen);
                    MainMenu.currentMenu = null;
                }
                break;

            case 91: // Difficulty 1
                if (HighScoreTable.getInstance().cellTypeAt(RaceState.getCurrentIndex()) == 6) {
                    screen.setupMenu.showFeedback("\nPreview\n\nFly through level by holding middle of screen.\n\nTo play this level:\n- get free credits to unlock for free\n    or\n- purchase the full version.");
                } else {
                    // With difficulty 1, LevelData.getHintText and getLabelText return the silver
                    // texts; case 92's value 2 selects the bronze texts and 0 selects the gold
                    // ones.
                    screen.setupMenu.showFeedback("Be faster than the other planes to earn stars & unlock new tracks! ");
                    LevelData.setDifficulty(1);
                    screen.hideTextContainer();
                    screen.gameHandler.sendEmptyMessage(0);
                    MainMenu.beginRace(screen);
                    MainMenu.currentMenu = null;
                }
                break;

            case 92: // Difficulty 2
                if (HighScoreTable.getInstance().cellTypeAt(RaceState.getCurrentIndex()) == 6) {
                    screen.setupMenu.showFeedback("\nPreview\n\nFly through level by holding middle of screen.\n\nTo play this level:\n- get free credits to unlock for free\n    or\n- purchase the full version.");
                } else {
                    screen.setupMenu.showFeedback("Be faster than the other planes to earn stars & unlock new tracks! ");
                    LevelData.setDifficulty(2);
                    screen.hideTextContainer();
                    screen.gameHandler.sendEmptyMessage(0);
                    MainMenu.beginRace(screen);
                    MainMenu.currentMenu = null;
                }
                break;

            case 93:
                Dialogs.showQuitConfirm(screen.context, MainMenu.fifthButton, MainMenu.quitToMenuButton);
                screen.hideTextContainer();
                MainMenu.currentMenu = null;
                break;

            case 94:
                Dialogs.showHelp(screen.context, 0, MainMenu.fourthButton);
                MainMenu.currentMenu = null;
                break;

            case 95: // Leaderboard for current level
                // Reset so the button reacts again. Boards are numbered from 1 relative to
                // startPageIndex, so a current index equal to startPageIndex opens board 1, while
                // case 4 opens board 0.
                MainMenu.selectedIndex = -1;
                HighScoreManager.getInstance().openLeaderboard(
                        RaceState.getCurrentIndex() - GameSettings.startPageIndex + 1);
                break;

            // Track selection navigation
            case 110: // Tutorial
                MainMenu.currentMenu = MainMenu.trackSelectionMenu;
                MainMenu.trackSelectionMenu.titleView.view.setText("Tutorial");
                // The three grid views select consecutive ranges, each starting where the previous
                // one ends: tutorial from 0 to leftMargin, regular tracks from leftMargin to
                // leftMargin + trackCount, and hard levels from there to the end of trackNumbers.
                // With leftMargin 6 and trackCount 15, for example, these ranges are 0–6, 6–21 and
                // 21–36.
                screen.setSelection(0, GameSettings.leftMargin);
                screen.showGrid();
                screen.setupMenu.showMessage("Tutorial");
                break;

            case 111: // Regular tracks
                MainMenu.currentMenu = MainMenu.trackSelectionMenu;
                MainMenu.trackSelectionMenu.titleView.view.setText("Track Selection");
                screen.setSelection(GameSettings.leftMargin + 0, GameSettings.leftMargin + 0 + GameSettings.trackCount);
                screen.showGrid();
                screen.setupMenu.showMessage("Select track ");
                break;

            case 112: // Hard levels
                MainMenu.currentMenu = MainMenu.trackSelectionMenu;
                MainMenu.trackSelectionMenu.titleView.view.setText("Track Selection - Hard Levels");
                screen.setSelection(GameSettings.leftMargin + 0 + GameSettings.trackCount, LevelData.trackNumbers.length);
                screen.showGrid();
                screen.setupMenu.showMessage("Hard Levels");
                break;

            case 113: // Back to main
                MainMenu.currentMenu = MainMenu.mainMenu;
                break;

            case 120:
                // Both sound buttons write soundSetting, refresh the options panel and send
                // message 13; the off button also shows a crash hint.
                RaceState.soundSetting = RaceState.soundOnValue;
                OptionsVisibility.updateVisibility();
                screen.gameHandler.sendEmptyMessage(13);
                break;

            case 121:
                RaceState.soundSetting = RaceState.soundOffValue;
                OptionsVisibility.updateVisibility();
                screen.gameHandler.sendEmptyMessage(13);
                screen.setupMenu.showFeedback("If game crashes, try without music! ");
                break;

            case 122:
                // This button sets both the gravity default and the FX flag. Case 123 writes the
                // opposite pair, so changes to one should be mirrored in the other.
                RaceState.gravityDefault = RaceState.gravityNormalValue;
                GameSettings.specialEffects = true;
                OptionsVisibility.updateVisibility();
                break;

            case 123:
                GameSettings.specialEffects = false;
                RaceState.gravityDefault = RaceState.gravityLowValue;
                OptionsVisibility.updateVisibility();
                break;

            case 124: // Performance test
                MainMenu.currentMenu = null;
                // The options panel is hidden and no group stays open while the performance test
                // dialog runs with the game handler.
                OptionsVisibility.hidePanel();
                Dialogs.showPerformanceTest(screen.context, screen.gameHandler);
                break;

            // Settings: view mode (4 buttons cycle the same state)
            case 125:
            case 126:
            case 127:
            case 128:
                // Each press moves the view mode one step: normal, top, far, perspective, then
                // normal again. Perspective and any unexpected value both return to normal.
                if (RaceState.viewMode == RaceState.viewNormalValue) {
                    RaceState.viewMode = RaceState.viewTopValue;
                } else if (RaceState.viewMode == RaceState.viewTopValue) {
                    RaceState.viewMode = RaceState.viewFarValue;
                } else if (RaceState.viewMode == RaceState.viewFarValue) {
                    RaceState.viewMode = RaceState.viewPerspValue;
                } else {
                    RaceState.viewMode = RaceState.viewNormalValue;
                }
                OptionsVisibility.updateVisibility();
                break;

            case 129:
                // Cases 129 and 130 write visibility and crash vibration as a pair: poor
                // visibility with vibration on, or beamed with vibration off.
                RaceState.visibilityMode = RaceState.poorVisibilityValue;
                GameSettings.vibrateOnCrash = true;
                OptionsVisibility.updateVisibility();
                break;

            case 130:
                GameSettings.vibrateOnCrash = false;
                RaceState.visibilityMode = RaceState.beamedValue;
                OptionsVisibility.updateVisibility();
                break;

            case 131: // Sync, once the terms are accepted
                HighScoreManager.getInstance();
                // Without accepted terms, the press requests the terms instead of opening the sync
                // dialog.
                if (!HighScoreManager.hasAcceptedTerms()) {
                    HighScoreManager.getInstance().requestTerms();
                } else {
                    Dialogs.showSyncDialog(screen.context, screen.gameHandler);
                }
                MainMenu.selectedIndex = -1;
                break;

            case 132: // Toggle music
            case 133:
                // Both ids flip musicEnabled, from true to false or from false to true.
                if (GameSettings.musicEnabled) {
                    GameSettings.musicEnabled = false;
                } else {
                    GameSettings.musicEnabled = true;
                }
                OptionsVisibility.updateVisibility();
                break;

            case 134: // Open options
                // The mode panel is hidden here and again by the refresh after the switch, because
                // currentMenu is no longer mainMenu.
                OptionsVisibility.showOptions();
                ModeVisibility.hidePanel();
                MainMenu.currentMenu = MainMenu.setupInfoMenu;
                screen.hideHighscore();
                break;

            case 135: // Rate app
                Dialogs.rateApp(screen.context);
                MainMenu.selectedIndex = -1;
                break;

            // Settings: control mode cycle (3 buttons, same logic)
            case 136:
            case 137:
            case 138:
                // The cycle is read from steeringMode, not controlMode. Both fields are written
                // with the same value, so they stay equal: normal, inverse, speed, then normal.
                if (GameSettings.steeringMode == RaceState.controlNormalValue) {
                    RaceState.controlMode = RaceState.controlInverseValue;
                    GameSettings.steeringMode = RaceState.controlInverseValue;
                } else if (GameSettings.steeringMode == RaceState.controlInverseValue) {
                    RaceState.controlMode = RaceState.controlSpeedValue;
                    GameSettings.steeringMode = RaceState.controlSpeedValue;
                } else {
                    // Any value other than normal or inverse lands here, so an unexpected
                    // steeringMode also resets both fields to normal.
                    GameSettings.steeringMode = RaceState.controlNormalValue;
                    RaceState.controlMode = RaceState.controlNormalValue;
                }
                OptionsVisibility.updateVisibility();
                break;

            case 139: // Play store search
                MainMenu.openUrl(screen, "market://search?q=bravalix&c=apps");
                MainMenu.selectedIndex = -1;
                break;

            case 152: // Back to main menu
                // updateModeButtons also runs again after the switch, because currentMenu becomes
                // mainMenu.
                ModeVisibility.updateModeButtons();
                OptionsVisibility.hidePanel();
                MainMenu.currentMenu = MainMenu.mainMenu;
                MainMenu.showHighscore();
                break;

            case 333:
                MainMenu.startLevel(screen);
                break;

            case 555: {
                // inMenu is set and the track info is built before the group switches to
                // trackMenu.
                RaceState.inMenu = true;
                screen.buildTrackInfo();
                MainMenu.currentMenu = MainMenu.trackMenu;
                // The fade runs only when the row's visibility actually changes, so a repeated entry
                // does not replay the animation.
                if (MainMenu.inGameMenu.topRow.getVisibility() == View.GONE) {
                    MainMenu.inGameMenu.topRow.startAnimation(MainMenu.fadeInAnimation);
                    MainMenu.inGameMenu.topRow.setVisibility(View.VISIBLE);
                }
                MainMenu.inGameMenu.hidePanels(screen.fadeOutAnimation);
                MainMenu.showMenuContainer();
                MainMenu.showTextContainer();
                // The bottom row follows the same changed-visibility rule as the top row above,
                // but fades out instead of in.
                if (MainMenu.inGameMenu.bottomRow.getVisibility() != View.GONE) {
                    MainMenu.inGameMenu.bottomRow.startAnimation(screen.fadeOutAnimation);
                    MainMenu.inGameMenu.bottomRow.setVisibility(View.GONE);
                }
                break;
            }

            case 666:
                // A lighter entry to the track menu: no row animations, no panel hiding and no
                // change to inMenu.
                screen.buildTrackInfo();
                MainMenu.showTextContainer();
                MainMenu.currentMenu = MainMenu.trackMenu;
                break;

            case 775: // Level info
                Dialogs.showHtmlMessage(screen.context,
                        HighScoreManager.getInstance().getLevelFacts().toGlobalHtml());
                MainMenu.selectedIndex = -1;
                break;

            case 776:
                Dialogs.showTrackImage(screen.context);
                MainMenu.selectedIndex = -1;
                break;

            case 777: // Back to main menu
                MainMenu.currentMenu = MainMenu.mainMenu;
                OptionsVisibility.hidePanel();
                // Returning to the main menu sends message 5 and requests level facts with 0; case
                // 888 sends the same pair when it opens track selection.
                screen.gameHandler.sendEmptyMessage(5);
                HighScoreManager.getInstance().downloadLevelFacts(0);
                MainMenu.showHighscore();
                break;

            case 778: // Open options
                MainMenu.currentMenu = MainMenu.setupInfoMenu;
                OptionsVisibility.showOptions();
                break;

            case 888: // Track selection
                MainMenu.currentMenu = MainMenu.trackSelectionMenu;
                MainMenu.trackSelectionMenu.titleView.view.setText("Track Selection");
                screen.setSelection(GameSettings.leftMargin + 0, GameSettings.leftMargin + 0 + GameSettings.trackCount);
                screen.showGrid();
                screen.gameHandler.sendEmptyMessage(5);
                HighScoreManager.getInstance().downloadLevelFacts(0);
                break;

            case 997: // Color mode toggle
                // Any colorMode other than 1 becomes 1, so the toggle alternates between 1
                // (bright) and 0 (ambient).
                if (GameSettings.colorMode == 1) {
                    GameSettings.colorMode = 0;
                    screen.setupMenu.showMessage("Colors: Ambient");
                } else {
                    GameSettings.colorMode = 1;
                    screen.setupMenu.showMessage("Colors: Bright");
                }
                MainMenu.selectedIndex = -1;
                break;

            case 998: // Perspective toggle
                if (GameSettings.thirdPersonView) {
                    GameSettings.thirdPersonView = false;
                    screen.setupMenu.showMessage(" 1st Person Perspective ");
                } else {
                    GameSettings.thirdPersonView = true;
                    screen.setupMenu.showMessage(" 3rd Person Perspective ");
                }
                MainMenu.selectedIndex = -1;
                break;

            case 999:
                // Opens the pause group. Like case 555 it sets inMenu and shows both containers,
                // but it also clears flyThroughHeld, leaves the in-game panels as they are and
                // sends message 28.
                RaceState.inMenu = true;
                RaceState.flyThroughHeld = false;
                if (MainMenu.inGameMenu.topRow.getVisibility() == View.GONE) {
                    MainMenu.inGameMenu.topRow.startAnimation(MainMenu.fadeInAnimation);
                    MainMenu.inGameMenu.topRow.setVisibility(View.VISIBLE);
                }
                MainMenu.showMenuContainer();
                MainMenu.showTextContainer();
                MainMenu.currentMenu = MainMenu.pauseMenu;
                if (MainMenu.inGameMenu.bottomRow.getVisibility() != View.GONE) {
                    MainMenu.inGameMenu.bottomRow.startAnimation(screen.fadeOutAnimation);
                    MainMenu.inGameMenu.bottomRow.setVisibility(View.GONE);
                }
                screen.gameHandler.sendEmptyMessage(28);
                break;
        }

        // Update displayed menu group
        if (MainMenu.currentMenu != previousMenu) {
            // Groups change only when a case assigned a different currentMenu. The old group fades
            // out and hides, the new one fades in and shows, and a null on either side skips that
            // half.
            if (previousMenu != null) {
                previousMenu.animateGroup(screen.fadeOutAnimation);
                previousMenu.hideGroup();
            }
            if (MainMenu.currentMenu != null) {
                MainMenu.currentMenu.animateGroup(MainMenu.fadeInAnimation);
                MainMenu.currentMenu.showGroup();
            }
        }

        // Update in-race mode buttons if back to mainMenu
        if (MainMenu.currentMenu == MainMenu.mainMenu) {
            // The mode panel shows only on the main menu; every other result, including a null
            // group, hides it.
            ModeVisibility.updateModeButtons();
        } else {
            ModeVisibility.hidePanel();
        }
    }

}
