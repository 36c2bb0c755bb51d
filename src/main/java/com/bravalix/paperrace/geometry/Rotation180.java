/*
 * Lazily created singleton. Its transform maps (x, y) to (1 - x, 1 - y), and its inverse negates
 * both components.
 */
package com.bravalix.paperrace.geometry;

public final class Rotation180 extends Orientation {
	private static Rotation180 INSTANCE = null;

	
	public static Rotation180 getInstance(){
		if (INSTANCE==null)
			INSTANCE = new Rotation180();
		return INSTANCE;
	}
	
	@Override
	public final void transform(Vector2 vec) {
		// Example: (0.25, 0.75) becomes (0.75, 0.25).
		vec.x = 1 - vec.x;
		vec.y = 1 - vec.y;

	}

	@Override
	public final void inverse(Vector2 vec) {

		vec.x = 0 - vec.x;
		vec.y = 0 - vec.y;
	}

}
