/*
 * Mutable holder for one int index, read and written through the public field value.
 */
package com.bravalix.paperrace.geometry;

public final class Index
{
	public int value = 0;

	public Index( int value ) { this.value = value; }
}
