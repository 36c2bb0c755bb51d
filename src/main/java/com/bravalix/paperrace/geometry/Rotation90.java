/*
 * Lazily created singleton. Its transform maps (x, y) to (1 - y, x), and its inverse maps it to
 * (-y, x).
 */
package com.bravalix.paperrace.geometry;

public final class Rotation90 extends Orientation {
	
	private static Rotation90 INSTANCE = null;



	
	public static Rotation90 getInstance(){
		if (INSTANCE==null)
			INSTANCE = new Rotation90();
		return INSTANCE;
	}
	
	
	@Override
	public final void transform(Vector2 vec) {
		// x is saved because it is overwritten before the new y is computed; (0.2, 0.6) becomes
		// (0.4, 0.2).
		float tmp = vec.x;
		vec.x = 1 - vec.y;
		vec.y = tmp;  
	}

	public final void inverse(Vector2 vec) {
		float tmp = vec.x;
		vec.x = 0 - vec.y;
		vec.y = tmp;			
	}
}
