package com.bravalix.paperrace.mesh;

import com.bravalix.paperrace.geometry.Index;
import com.bravalix.paperrace.geometry.IntVector3;
import com.bravalix.paperrace.geometry.Vector3;

import java.util.ArrayList;

/**
 * An object placed in a level, read from one entity list of the level file:
 * [0] type id (0 = box), [1] tileType (sprite ordinal), [2] colorIndex (palette index),
 * [3..5] centre, [6..8] size.
 */
public abstract class TrackObject extends Parameters {
    public int tileType;
    public int colorIndex;
    public int countX, countY, countZ;
    public Vector3 center = new Vector3();
    public Vector3 halfSize = new Vector3();
    protected Vector3 offset = new Vector3();
    protected Vector3 probe = new Vector3();
    protected Vector3 correction = new Vector3();
    protected int boundsState;
    protected int vertexStart;
    protected int vertexEnd;

    protected TrackObject(Vector3 center, Vector3 halfSize, Vector3 offset) {
        this.center.copy(center);
        this.halfSize.copy(halfSize);
        this.offset.copy(offset);
    }

    public static int readTypeId(ArrayList values) {
        return (int) ((Float) values.get(0)).floatValue();
    }

    /**
     * Box is the only kind.
     */
    public static TrackObject create(int typeId) {
        return new BoxMesh();
    }

    @Override
    public void load(ArrayList values) {
        this.tileType = (int) ((Float) values.get(1)).floatValue();
        this.colorIndex = (int) ((Float) values.get(2)).floatValue();
        this.center.set((Float) values.get(3), (Float) values.get(4), (Float) values.get(5));
        this.halfSize.set((Float) values.get(6), (Float) values.get(7), (Float) values.get(8));
    }

    public void init() {
        computeBounds();
    }

    /**
     * Push that moves a ball at position out of the object; zero when it does not touch.
     */
    public abstract Vector3 resolveMove(Vector3 position);

    public abstract void computeBounds();

    /**
     * The grid cells the object can touch, as lower and upper cell index.
     */
    public abstract void getBounds(IntVector3 lower, IntVector3 upper);

    /**
     * Appends the object's triangles: positions, indices and one VertexData per vertex.
     */
    public abstract void build(ArrayList positions, ArrayList indices, ArrayList attributes, Index startVertex);

    public abstract boolean contains(Vector3 position);
}
