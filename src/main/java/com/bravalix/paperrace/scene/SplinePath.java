package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.geometry.Vector3;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Closed path of at most 10000 points spaced GameSettings.textureMode apart along the distance
 * axis.
 */
public final class SplinePath {
    /**
     * Static scratch vectors are shared by all instances, so sample must not run
     * concurrently.
     */
    static Vector3 scratch = new Vector3();
    static Vector3 start = new Vector3();
    static Vector3 end = new Vector3();
    static Vector3 startSecondary = new Vector3();
    static Vector3 endSecondary = new Vector3();
    Vector3 origin = new Vector3(0.0f, 0.0f, 0.0f);
    final int capacity;
    public int count;
    Vector3[] points;

    public SplinePath() {
        this.capacity = 10000;
        this.count = 0;
        this.points = new Vector3[this.capacity];
        this.count = 0;
    }

    // Returns the point at the wrapped, clamped index and zeroes the secondary vector.
    private Vector3 pointAt(int index, Vector3 secondary) {
        // An empty path yields origin and leaves secondary unchanged.
        if (this.count <= 0) {
            return this.origin;
        }
        // A negative index gives a negative remainder, which is clamped to 0 below rather than
        // wrapping from the end.
        int wrapped = index % this.count;
        if (wrapped >= this.points.length) {
            wrapped = this.points.length - 1;
        }
        if (wrapped < 0) {
            wrapped = 0;
        }
        // Secondary is always zeroed, so sample outputs a zero secondary whenever the path is
        // non-empty.
        secondary.copy(Vector3.ZERO);
        return this.points[wrapped];
    }

    public final void clear() {
        this.count = 0;
    }

    /**
     * With step 2 and distance 5 this blends points 2 and 3 at fraction 0.5. Past the last point
     * the index wraps to point 0, closing the loop.
     */
    public final void sample(float distance, Vector3 outPoint, Vector3 outSecondary) {
        float step = GameSettings.textureMode;
        start.copy(pointAt((int) (distance / step), startSecondary));
        end.copy(pointAt(((int) (distance / step)) + 1, endSecondary));
        float fraction = (distance / step) - ((int) (distance / step));
        end.setDifference(end, start);
        end.scale(fraction);
        start.setSum(start, end);
        outPoint.copy(start);
        endSecondary.setDifference(endSecondary, startSecondary);
        endSecondary.scale(fraction);
        startSecondary.setSum(startSecondary, endSecondary);
        outSecondary.copy(startSecondary);
    }

    public final void add(Vector3 point) {
        // Points beyond 10000 are silently dropped.
        if (this.count < this.capacity) {
            this.points[this.count] = new Vector3();
            this.points[this.count].copy(point);
            this.count++;
        }
    }

    /**
     * Layout: one ignored int, an entry count, that many ints scaled and truncated into
     * inputEvents, then a float list of x, y, z triples. The stream is closed afterwards.
     */
    public final void load(DataInputStream dataInputStream, InputEvents inputEvents, float scale) {
        inputEvents.clear();
        this.count = 0;
        StateLoader.readIntOrZero(dataInputStream);
        int entryCount = StateLoader.readIntOrZero(dataInputStream);
        for (int index = 0; index < entryCount; index++) {
            inputEvents.events.add(Integer.valueOf((int) (StateLoader.readIntOrZero(dataInputStream) * scale)));
        }
        ArrayList arrayList = new ArrayList<>();
        StateLoader.readFloatList(dataInputStream, arrayList);
        // One or two trailing floats are ignored. More than 30000 floats exceed the points array.
        this.count = arrayList.size() / 3;
        for (int index = 0; index < this.count; index++) {
            this.points[index] = new Vector3();
            this.points[index].x = (Float) arrayList.get((index * 3) + 0);
            this.points[index].y = (Float) arrayList.get((index * 3) + 1);
            this.points[index].z = (Float) arrayList.get((index * 3) + 2);
        }
        try {
            dataInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
