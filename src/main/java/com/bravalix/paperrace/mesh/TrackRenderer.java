package com.bravalix.paperrace.mesh;

import com.bravalix.paperrace.scene.BallMotion;

/**
 * The level a RaceScene drives on: its name and its mesh, both filled by StateLoader.
 */
public final class TrackRenderer {
    public String trackName = "";
    public LevelMesh levelMesh;

    public TrackRenderer(BallMotion ball) {
    }
}
