package com.bravalix.paperrace.geometry;

/**
 * No rotation: transform and inverse are inherited from Orientation and leave the vector as it is.
 */
public final class Rotation0 extends Orientation {

	private static Rotation0 INSTANCE = null;

	/**
	 * Creates the shared instance on first call. Later calls return the same object.
	 */
	public static Rotation0 getInstance(){
		if (INSTANCE==null)
			INSTANCE = new Rotation0();
		return INSTANCE;
	}
}
