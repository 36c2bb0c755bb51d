package com.bravalix.paperrace.mesh;

import java.util.ArrayList;

/**
 * Something filled from one float list of a level file (StateLoader.readFloatList).
 */
public abstract class Parameters {
    public abstract void load(ArrayList values);
}
