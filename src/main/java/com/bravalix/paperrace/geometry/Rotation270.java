/*
 * Lazily created singleton. Its transform maps (x, y) to (y, 1 - x), and its inverse maps it to
 * (y, -x).
 */
package com.bravalix.paperrace.geometry;

public final class Rotation270 extends Orientation {
	private static Rotation270 INSTANCE = null;

	public static Rotation270 getInstance() {
		if (INSTANCE == null)
			INSTANCE = new Rotation270();
		return INSTANCE;
	}

	@Override
	public final void transform(Vector2 vec) {
		// x is saved because it is overwritten before the new y is computed; (0.2, 0.6) becomes
		// (0.6, 0.8).
		float tmp = vec.x;
		vec.x = vec.y;
		vec.y = 1 - tmp;
	}

	@Override
	public final void inverse(Vector2 vec) {

		float tmp = vec.x;
		vec.x = vec.y;
		vec.y = 0 - tmp;
	}

}
