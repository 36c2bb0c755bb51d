package com.bravalix.paperrace.vehicle;

import com.bravalix.paperrace.geometry.Vector3;

public final class VertexData
{
    public Car cell;
    public Vector3 normal;
    public int colorIndex;
    public int tile;
    public int style;
    public float u;
    public float v;

    /**
     * Parameter order differs from field order, with style coming before tile. The given Vector3
     * is stored as is, so later changes to it show here.
     */
    public VertexData(Car cell, Vector3 normal, int colorIndex, int style, int tile, float u, float v)
    {
        this.cell = cell;
        this.style = style;
        this.tile = tile;
        this.u = u;
        this.v = v;
        this.normal = normal;
        this.colorIndex = colorIndex;
    }
}
