/*
 * Runs on the thread started by GameRenderer and builds the chosen level's scene. It sets
 * FloatLoader's color streams, loads the level into owner.track, then reads the reference run
 * twice: once into referencePath and referenceTimes, once into bestRunPath and bestTimes. Medal
 * times are scaled from the reference run's final time, bestTimes go to HighScoreTable, and
 * message 8 is sent when everything is done.
 */
package com.bravalix.paperrace.core;

import com.bravalix.paperrace.menu.HighScoreTable;
import com.bravalix.paperrace.menu.LevelData;
import com.bravalix.paperrace.menu.RaceState;
import com.bravalix.paperrace.scene.FloatLoader;
import com.bravalix.paperrace.scene.InputEvents;
import com.bravalix.paperrace.scene.SplinePath;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

final class ResourceLoader implements Runnable {

    final GameRenderer owner;

    ResourceLoader(GameRenderer renderer) {
        super();
        owner = renderer;
    }

    @Override
    public final void run() {
        FloatLoader.setPrimaryStream(owner.context.getResources().openRawResource(RaceState.colorResId));
        FloatLoader.setFallbackStream(owner.context.getResources().openRawResource(RaceState.colorFallbackResId));
        // owner.track is set here, replacing the null left by GameRenderer; the fields set after
        // this are filled in on the assigned scene.
        owner.track = GameRenderer.loadTrack(owner.context, RaceState.levelResId);
        owner.track.referenceTimes = new InputEvents();
        owner.track.referencePath = new SplinePath();
        InputStream leftStream = owner.context.getResources().openRawResource(RaceState.referenceRunResId);
        DataInputStream leftData = new DataInputStream(new BufferedInputStream(leftStream));
        owner.track.referencePath.load(leftData, owner.track.referenceTimes, 1.0F);
        int i = RaceState.getCurrentIndex();
        int j = owner.track.referenceTimes.getFinalTime();
        // Each medal time is the final time times a per-level factor, truncated; for a final time
        // of 1000 and a factor of 1.5, the result is 1500.
        LevelData.bronzeTime = (int) ((float) j * LevelData.getHardFactor(i));
        LevelData.silverTime = (int) ((float) j * LevelData.getMediumFactor(i));
        LevelData.goldTime = (int) ((float) j * LevelData.getEasyFactor(i));
        owner.track.bestTimes = new InputEvents();
        InputEvents trackEvents = owner.track.bestTimes;
        owner.track.bestRunPath = new SplinePath();
        InputStream rightStream = owner.context.getResources().openRawResource(RaceState.referenceRunResId);
        DataInputStream rightData = new DataInputStream(new BufferedInputStream(rightStream));
        owner.track.bestRunPath.load(rightData, trackEvents, 1.0F);
        HighScoreTable highScoreTable = HighScoreTable.getInstance();
        InputEvents exportEvents = owner.track.bestTimes;
        int l = RaceState.currentIndex;
        highScoreTable.exportCellList(exportEvents, l);
        // Sent last, after the scene, medal times and high-score cells are all set.
        owner.handler.sendEmptyMessage(8);
    }
}
