/*
 * Mutable 2D float pair with a setter and an in-place rotation about the origin.
 */
package com.bravalix.paperrace.geometry;

public final class Vector2
{
    public float x, y;

	/**
	 * The angle is in degrees and is converted to radians, and the point turns counterclockwise.
	 * For example, rotate(90) on (1, 0) gives about (0, 1), with float rounding leaving a tiny x.
	 */
	public final void rotate(float angle) {
		x -= 0;
		y -= 0;
		float xnew = (float)(Math.cos((angle/180.0F)*Math.PI) * x
						- Math.sin((angle/180.0F)*Math.PI) * y);
		float ynew = (float)(Math.sin((angle/180.0F)*Math.PI) * x
						+ Math.cos((angle/180.0F)*Math.PI) * y);
		x= xnew;
		y= ynew;
		x += 0;
		y += 0;
	}

	/* pseudo contructor */
	public final void set(float a, float b) {
		x = a;
		y = b;
	}
}
