/*
 * Base of the quarter-turn orientations. Its own transform and inverse do nothing, and forAngle
 * returns a shared subclass instance for an angle given in degrees.
 */
package com.bravalix.paperrace.geometry;

public class Orientation {

	public void transform(Vector2 vec) {
	}

	public void inverse(Vector2 vec) {
	}

	public static Orientation forAngle(float angle) {
		// The angle is truncated to int first, so 450.7 becomes 450, and 450 % 360 = 90 returns
		// Rotation90. Negative angles such as -90 keep their sign under %, so they fall to
		// Rotation0, as do angles that are not quarter turns, such as 45.
		switch (((int) angle) % 360) {
		case 90:
			return Rotation90.getInstance();
		case 180:
			return Rotation180.getInstance();
		case 270:
			return Rotation270.getInstance();
		default:
			return Rotation0.getInstance();
		}

	}

}
