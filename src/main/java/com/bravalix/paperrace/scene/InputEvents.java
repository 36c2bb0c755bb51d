/*
 * Holds a list of race frame counts. record appends GameSettings.raceFrames for commands 9 and 11,
 * and SplinePath.load fills the list directly; getFinalTime and at read it back.
 */
package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.core.GameSettings;

import java.util.ArrayList;

public final class InputEvents {
    public boolean finished = false;
    public ArrayList events = new ArrayList<>();
    String name = new String();
    InputEvents first;
    InputEvents second;

    public InputEvents() {
    }

    public InputEvents(InputEvents first, InputEvents second) {
        this.first = first;
        this.second = second;
    }

    public final void clear() {
        this.events.clear();
        this.finished = false;
    }

    /**
     * Only commands 9 and 11 are stored, as the current GameSettings.raceFrames. Command 11 stores
     * a final entry and blocks further records until clear().
     */
    public final void record(int command) {
        if (!this.finished && (command == 9 || command == 11)) {
            this.events.add(Integer.valueOf(GameSettings.raceFrames));
            if (command == 11) {
                this.finished = true;
            }
        }
    }

    /**
     * Returns the last stored entry; on an empty list, ArrayList.get(-1) throws.
     */
    public final int getFinalTime() {
        return (Integer) this.events.get(this.events.size() - 1);
    }

    /**
     * Indexes at or past the end read as 0.
     */
    public final int at(int index) {
        return index >= this.events.size() ? 0 : ((Integer) this.events.get(index)).intValue();
    }
}
