/*
 * Applies an Orientation in place to two of a Vector3's three coordinates, chosen by side: 0 uses
 * x and y, 1 uses y and z, and 2 uses x and z. toPage runs the orientation's transform and
 * fromPage runs its inverse. Both copy the pair through one static scratch Vector2 that every
 * PageSide shares, so calls must not overlap across threads.
 */
package com.bravalix.paperrace.geometry;

public final class PageSide {
	/**
	 * Shared by all instances; it holds the selected coordinate pair for the length of one call.
	 */
	static Vector2 scratch =new Vector2();
	Orientation rotation;
	boolean identity;
	
	public PageSide(int side, float angle) {
		this.rotation = Orientation.forAngle(angle);
		// Only an exact 0 skips the work. An angle of 360 also maps to Rotation0, but it still
		// goes through the switch.
		if (angle==0) identity = true; else identity = false;
		this.side = side;
	}
	public final void toPage(Vector3 vec) {
		if (identity) return;
		// Any side other than 0, 1 or 2 leaves vec unchanged.
		switch (side) {
		case 0:
			scratch.x = vec.x;
			scratch.y = vec.y;
			rotation.transform(scratch);
			vec.x = scratch.x;
			vec.y = scratch.y;
			break;
		case 1:
			scratch.x = vec.y;
			scratch.y = vec.z;
			rotation.transform(scratch);
			vec.y = scratch.x;
			vec.z = scratch.y;
			break;
		case 2:
			scratch.x = vec.x;
			scratch.y = vec.z;
			rotation.transform(scratch);
			vec.x = scratch.x;
			vec.z = scratch.y;
			break;
		}
	}

	public final void fromPage(Vector3 vec) {
		if (identity) return;
		switch (side) {
		case 0:
			scratch.set(vec.x, vec.y);
			rotation.inverse(scratch);
			vec.x = scratch.x;
			vec.y = scratch.y;
			break;
		case 1:
			scratch.set(vec.y, vec.z);
			rotation.inverse(scratch);
			vec.y = scratch.x;
			vec.z = scratch.y;
			break;
		case 2:
			scratch.set(vec.x, vec.z);
			rotation.inverse(scratch);
			vec.x = scratch.x;
			vec.z = scratch.y;
			break;
		}
	}

	/**
	 * Selects which coordinate pair is rotated; it is set once in the constructor.
	 */
	int side;



	
}
