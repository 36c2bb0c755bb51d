package com.bravalix.paperrace.vehicle.track;

import com.bravalix.paperrace.geometry.Index;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.mesh.BoxMesh;
import com.bravalix.paperrace.render.LevelStatus;
import com.bravalix.paperrace.render.StreetGenerator;
import com.bravalix.paperrace.vehicle.Car;
import com.bravalix.paperrace.vehicle.VertexData;
import com.bravalix.paperrace.vehicle.physics.Physics;
import com.bravalix.paperrace.vehicle.tyre.Tyre;

import java.util.ArrayList;

/**
 * Shape of a cell, from the cell record's first list: [0] sprite (LevelStatus ordinal,
 * STD_STREET draws a random street), [1] x: walls on the cell's faces x = 0 and x = 1 when above
 * 0, [2] y: the same for the faces y = 0 and y = 1, [3] touchingGround: above 0 keeps the
 * cell's vertices out of LevelMesh's wave perturbation.
 */
public final class Track {
    private final int sprite;
    public int x;
    public int y;
    public boolean touchingGround;
    Car car;
    static Vector3 a = new Vector3();
    static Vector3 b = new Vector3();
    static Vector3 c = new Vector3();
    static Vector3 d = new Vector3();

    public Track(ArrayList values) {
        this.sprite = (int) ((Float) values.get(0)).floatValue();
        this.x = (int) ((Float) values.get(1)).floatValue();
        this.y = (int) ((Float) values.get(2)).floatValue();
        this.touchingGround = (Float) values.get(3) > 0.0f;
    }

    public final void register(Car car) {
        this.car = car;
    }

    /**
     * Appends the floor at the tyre's height (plus the physics height) and the walls, one unit
     * high, in world coordinates. Every vertex is style 2 and carries this cell's car. The last
     * argument (always false from LevelMesh) changes nothing.
     */
    public final void appendGeometry(ArrayList positions, ArrayList indices, ArrayList attributes, Index index,
            Tyre tyre, Physics physics, int cellX, int cellY, int cellZ, boolean unused) {
        float top = cellZ + tyre.floorHeight + physics.extraHeightAt(0.0f, 0.0f);
        a.set(cellX, cellY, top);
        b.set(cellX + 1, cellY, top);
        c.set(cellX + 1, cellY + 1, top);
        d.set(cellX, cellY + 1, top);
        addQuad(positions, indices, attributes, index, tyre, Vector3.UNIT_Z);
        for (int side = 0; side <= 1; side++) {
            if (this.x > 0) {
                a.set(cellX + side, cellY, top);
                b.set(cellX + side, cellY + 1, top);
                c.set(cellX + side, cellY + 1, top + 1.0f);
                d.set(cellX + side, cellY, top + 1.0f);
                addQuad(positions, indices, attributes, index, tyre, side == 0 ? Vector3.UNIT_X : Vector3.NEG_UNIT_X);
            }
            if (this.y > 0) {
                a.set(cellX, cellY + side, top);
                b.set(cellX + 1, cellY + side, top);
                c.set(cellX + 1, cellY + side, top + 1.0f);
                d.set(cellX, cellY + side, top + 1.0f);
                addQuad(positions, indices, attributes, index, tyre, side == 0 ? Vector3.UNIT_Y : Vector3.NEG_UNIT_Y);
            }
        }
    }

    private void addQuad(ArrayList positions, ArrayList indices, ArrayList attributes, Index index, Tyre tyre, Vector3 normal) {
        int tile = this.sprite;
        if (tile == LevelStatus.STD_STREET.ordinal()) {
            tile = StreetGenerator.getInstance().randomType().ordinal();
        }
        BoxMesh.addQuad(positions, indices, attributes, index, a, b, c, d, normal, tile, tyre.colorIndex, 2);
        for (int i = attributes.size() - 4; i < attributes.size(); i++) {
            ((VertexData) attributes.get(i)).cell = this.car;
        }
    }
}
