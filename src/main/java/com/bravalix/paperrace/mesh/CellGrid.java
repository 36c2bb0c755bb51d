package com.bravalix.paperrace.mesh;

import java.util.ArrayList;

/**
 * One list of track objects per grid cell: the objects whose bounds reach into that cell.
 */
public final class CellGrid {
    public int sizeX, sizeY, sizeZ;
    public ArrayList[][][] buckets;

    public CellGrid(int sizeX, int sizeY, int sizeZ) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.buckets = new ArrayList[sizeX][sizeY][sizeZ];
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                for (int z = 0; z < sizeZ; z++) {
                    this.buckets[x][y][z] = new ArrayList();
                }
            }
        }
    }

    public final boolean inBounds(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < this.sizeX && y < this.sizeY && z < this.sizeZ;
    }
}
