/*
 * Runnable that copies RaceState.progressPercent into the status panel's progress bar and rewrites
 * the lap counter when RaceState.labelDirty is set.
 */
package com.bravalix.paperrace.menu;

import com.bravalix.paperrace.scene.LevelInfo;

final class ProgressUpdater implements Runnable {

    final StatusPanel statusPanel;

    ProgressUpdater(StatusPanel statusPanel) {
        this.statusPanel = statusPanel;
    }

    @Override
    public final void run() {
        // The cap is written back to RaceState, so the shared value stays at most 100 afterwards.
        if (RaceState.progressPercent > 100) {
            RaceState.progressPercent = 100;
        }
        statusPanel.progressBar.setProgress(RaceState.progressPercent);
        // Clearing the flag means the lap text is rebuilt only once each time the flag is set. For
        // lapCount 3 and lapsLeft 2, it reads "2/3 ".
        if (RaceState.labelDirty) {
            RaceState.labelDirty = false;
            statusPanel.lapCounter.setText(String.valueOf(LevelInfo.lapCount - LevelInfo.lapsLeft + 1) + "/" + LevelInfo.lapCount + " ");
        }
    }
}
