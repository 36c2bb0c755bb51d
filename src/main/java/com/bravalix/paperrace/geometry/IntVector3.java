package com.bravalix.paperrace.geometry;

/**
 * Integer triple: a grid cell index or an offset between cells.
 */
public final class IntVector3 {
    public int x, y, z;

    public IntVector3() {
    }

    public IntVector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
