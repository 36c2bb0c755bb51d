/*
 * Runnable whose run method does nothing, holding a reference to a StatusPanel.
 */
package com.bravalix.paperrace.menu;

final class NoOpTask implements Runnable {

    final StatusPanel statusPanel;

    NoOpTask(StatusPanel statusPanel) {
        this.statusPanel = statusPanel;
    }

    @Override
    public final void run() {
    }
}
