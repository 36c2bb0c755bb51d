/*
 * Wraps one untyped entries list. Only this package can construct it.
 */
package com.bravalix.paperrace.mesh;

import java.util.ArrayList;

public final class MeshData{

	MeshData(){}
	
	public ArrayList entries = new ArrayList();
	
}
