package com.bravalix.paperrace.render;

/** A street piece in one colour; render2.TrackRenderer builds one and keeps it. */
public final class TrackModel {

    public TrackModel(LevelStatus region, Vec4 color) {
    }
}
