package com.bravalix.paperrace.mesh;

import com.bravalix.paperrace.vehicle.Car;
import com.bravalix.paperrace.vehicle.physics.Physics;
import com.bravalix.paperrace.vehicle.track.Track;
import com.bravalix.paperrace.vehicle.tyre.Tyre;

import java.util.ArrayList;

/**
 * The three float lists of one cell record of a level file, turned into the cell's Car.
 */
public final class ObjectRecord {
    public ArrayList bounds = new ArrayList();
    public ArrayList offsets = new ArrayList();
    public ArrayList extras = new ArrayList();

    public final Car toCar() {
        return new Car(new Track(this.bounds), new Tyre(this.offsets), new Physics(this.extras));
    }
}
