/*
 * Builds the race HUD. Three buttons go in the bottom row and share one click listener, and each
 * is also published through a static field. The top row gets a lap counter, a medal-times label
 * that starts hidden, and a personal-best label. The status area gets a spacer, one feedback line
 * and six detail slots. refreshLabels loads the level texts, and the show and hide methods switch
 * the rows and the feedback views. The static feedbackShown flag records whether detail slots may
 * be on screen, so the next message can clear them first.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.scene.LevelInfo;

public final class StatusPanel {

    // === Static flags ===
    public static boolean visible = true;
    /**
     * Every new StatusPanel overwrites these three static references with its own buttons.
     */
    public static Button colorButton;
    public static Button perspButton;
    public static Button iiButton;
    /**
     * A Handler created with no arguments binds to the Looper of the thread that initializes this
     * class, so that thread must have one.
     */
    public static Handler uiHandler = new Handler();

    /**
     * Static, so the flag is shared by all instances; showFeedbackDetails sets it and
     * hideFeedbacks clears it.
     */
    static boolean feedbackShown = false;

    Thread animThread;

    Context context;

    Runnable progressTask;

    // === Views ===
    LinearLayout topRow;
    LinearLayout bottomRow;
    TextView lapCounter;       // lap counter
    TextView goldLabel;        // medal times label
    TextView pbLabel;          // personal best label
    TextView actionFeedback;   // action feedback text
    /**
     * Slot 0 holds the hint or diff text, slots 1 and 2 hold pbText1, slot 3 holds "to PB", and
     * slots 4 and 5 hold pbText2.
     */
    TextView[] feedbackViews;  // array[6] feedback slots
    ProgressBar progressBar;

    // === Constructor ===
    public StatusPanel(Context context, LinearLayout topRow, LinearLayout bottomRow, LinearLayout statusArea, View.OnClickListener clickListener) {
        this.feedbackViews = new TextView[6];
        this.progressTask = new ProgressUpdater(this);
        this.context = context;
        this.topRow = topRow;
        this.bottomRow = bottomRow;

        // Col button
        ButtonFactory colButton = new ButtonFactory(context, "Col", 997, false, 0);
        colButton.button.setGravity(Gravity.CENTER);
        colButton.button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colButton.button.setMinWidth(80);
        colButton.button.setOnClickListener(clickListener);
        bottomRow.addView(colButton.button);
        StatusPanel.colorButton = colButton.button;

        // Persp button
        ButtonFactory perspBtn = new ButtonFactory(context, "Persp", 998, false, 0);
        perspBtn.button.setGravity(Gravity.CENTER);
        perspBtn.button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        perspBtn.button.setMinWidth(80);
        perspBtn.button.setOnClickListener(clickListener);
        bottomRow.addView(perspBtn.button);
        StatusPanel.perspButton = perspBtn.button;

        // II button
        ButtonFactory iiBtn = new ButtonFactory(context, "II ", 999, false, 0);
        iiBtn.button.setGravity(Gravity.CENTER);
        iiBtn.button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iiBtn.button.setMinWidth(80);
        iiBtn.button.setOnClickListener(clickListener);
        bottomRow.addView(iiBtn.button);
        StatusPanel.iiButton = iiBtn.button;

        // Lap counter
        StyledLabel labelLap = new StyledLabel(context, "-/- ", 2);
        topRow.addView(labelLap.view);
        this.lapCounter = labelLap.view;

        // Gold label
        StyledLabel labelGold = new StyledLabel(context, " Gold: --:--:--  ", 2);
        labelGold.view.setTextColor(Color.rgb(155, 219, 0));
        topRow.addView(labelGold.view);
        this.goldLabel = labelGold.view;
        // refreshLabels fills this label's text, but nothing in this class makes it visible.
        labelGold.view.setVisibility(View.GONE);

        // PB label
        StyledLabel labelPb = new StyledLabel(context, "PB: " + RaceState.bestTimeLabel() + "  ", 2);
        labelPb.view.setTextColor(Color.rgb(155, 219, 0));
        topRow.addView(labelPb.view);
        this.pbLabel = labelPb.view;

        // Hidden dummy (factor=2)
        StyledLabel labelDummy1 = new StyledLabel(context, "Action Feedback123", 2);
        statusArea.addView(labelDummy1.view);
        // INVISIBLE keeps the view's layout space, so this spacer reserves a line of height in the
        // status area.
        labelDummy1.view.setVisibility(View.INVISIBLE);

        // Action feedback (factor=2)
        StyledLabel labelAction = new StyledLabel(context, "Action Feedback", 2);
        statusArea.addView(labelAction.view);
        this.actionFeedback = labelAction.view;
        actionFeedback.setVisibility(View.INVISIBLE);

        // Feedback array (6 views)
        for (int i = 0; i < 6; i++) {
            StyledLabel labelFb;
            switch (i) {
                case 1:
                case 4:
                    labelFb = new StyledLabel(context, "ActionFeedback", 3);
                    break;
                case 2:
                case 5:
                    labelFb = new StyledLabel(context, "ActionFeedback", 4);
                    break;
                default:
                    labelFb = new StyledLabel(context, "ActionFeedback", 2);
                    break;
            }
            statusArea.addView(labelFb.view);
            this.feedbackViews[i] = labelFb.view;
            this.feedbackViews[i].setVisibility(View.GONE);
        }

        // Progress bar
        ProgressBar progBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Apply the progress bar style
        MainMenu.applyProgressStyle(context, progBar);
        this.progressBar = progBar;

        // Needs LevelData and LevelInfo to already describe the current level, since refreshLabels
        // reads them.
        refreshLabels();
    }

    private void hideFeedbacks() {
        StatusPanel.feedbackShown = false;
        for (int i = 0; i < 6; i++) {
            this.feedbackViews[i].setVisibility(View.GONE);
        }
    }

    public final void refreshLabels() {
        // Besides the labels, this resets GameSettings.raceFrames to 0.
        GameSettings.raceFrames = 0;
        this.goldLabel.setText(String.valueOf(LevelData.getLabelText()) + RaceState.medalTimeLabel(LevelData.getDifficulty()) + " ");
        // The label ends up listing all three medals: index 0 is gold, 1 is silver and 2 is
        // bronze.
        this.goldLabel.setText(String.valueOf(LevelData.goldLabel) + RaceState.medalTimeLabel(0) + " " + LevelData.silverLabel + RaceState.medalTimeLabel(1) + " " + LevelData.bronzeLabel + RaceState.medalTimeLabel(2) + "  ");
        this.pbLabel.setText("PB: " + RaceState.bestTimeLabel() + "  ");
        // The counter restarts at the first lap, for example "1/3 " for three laps.
        this.lapCounter.setText("1/" + LevelInfo.lapCount + " ");
        this.feedbackViews[0].setText(LevelData.getHintText());
        this.feedbackViews[3].setText("to PB");
    }

    public final void showPanels(Animation animation) {
        this.topRow.startAnimation(animation);
        this.bottomRow.startAnimation(animation);
        this.topRow.setVisibility(View.VISIBLE);
        this.bottomRow.setVisibility(View.VISIBLE);
        // The lap shown is the laps done plus one; with lapCount 3 and lapsLeft 1, it reads "3/3
        // ".
        this.lapCounter.setText(String.valueOf(LevelInfo.lapCount - LevelInfo.lapsLeft + 1) + "/" + LevelInfo.lapCount + " ");
    }

    public final void showFeedback(String feedbackText) {
        // Details left from an earlier showFeedbackDetails are hidden first, so a plain message
        // never shows beside stale slots.
        if (feedbackShown) {
            hideFeedbacks();
        }
        actionFeedback.setText(feedbackText);
        actionFeedback.setVisibility(View.VISIBLE);
    }

    public final void showFeedbackDetails(boolean showNew, boolean showDelta1, String feedbackText, String pbText1, String pbText2, boolean isNewRecord, String diffText) {
        showFeedback(feedbackText);
        // The flag is set only after showFeedback, so that call clears the earlier details but not
        // the ones set below.
        StatusPanel.feedbackShown = true;
        // showNew puts pbText1 in slot 2 instead of slot 1.
        if (!showNew) {
            this.feedbackViews[1].setVisibility(View.VISIBLE);
            this.feedbackViews[1].setText(pbText1);
        } else {
            this.feedbackViews[2].setVisibility(View.VISIBLE);
            this.feedbackViews[2].setText(pbText1);
        }
        // pbText2 and the "to PB" slot appear only for a new record; showDelta1 moves pbText2 from
        // slot 4 to slot 5.
        if (isNewRecord) {
            if (!showDelta1) {
                this.feedbackViews[4].setVisibility(View.VISIBLE);
                this.feedbackViews[4].setText(pbText2);
            } else {
                this.feedbackViews[5].setVisibility(View.VISIBLE);
                this.feedbackViews[5].setText(pbText2);
            }
        }
        this.feedbackViews[0].setVisibility(View.VISIBLE);
        // diffText is parsed as HTML, so its tags format the text and a bare '<' or '&' is read as
        // markup.
        this.feedbackViews[0].setText(Html.fromHtml(diffText));
        if (isNewRecord) {
            this.feedbackViews[3].setVisibility(View.VISIBLE);
        }
    }

    public final void startProgress() {
        // Setting the flag makes the next ProgressUpdater run rewrite the lap counter.
        RaceState.labelDirty = true;
        this.animThread = new Thread(new NoOpTask(this));
        this.animThread.start();
    }

    public final void hidePanels(Animation animation) {
        this.topRow.startAnimation(animation);
        // The bottom row is animated only if it is not already GONE; the top row is always
        // animated.
        if (this.bottomRow.getVisibility() != View.GONE) {
            this.bottomRow.startAnimation(animation);
        }
        this.topRow.setVisibility(View.GONE);
        this.bottomRow.setVisibility(View.GONE);
    }

    public final void updateLapCounter() {
        lapCounter.setText(String.valueOf(LevelInfo.lapCount - LevelInfo.lapsLeft + 1) + "/" + LevelInfo.lapCount + " ");
    }

    public final void hideActionFeedback() {
        // INVISIBLE keeps the line's space, so the layout does not shift when feedback hides.
        actionFeedback.setVisibility(View.INVISIBLE);
        if (StatusPanel.feedbackShown) {
            hideFeedbacks();
        }
    }

    /**
     * Clears any feedback and brings the lap counter up to date with LevelInfo.
     */
    public final void show() {
        hideActionFeedback();
        updateLapCounter();
    }
}
