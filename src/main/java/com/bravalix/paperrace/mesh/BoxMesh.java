/*
 * Axis-aligned box track object. computeBounds derives the min and max corners from center and
 * halfSize. build emits the six faces as quad grids into shared position, index and attribute
 * lists. resolveMove and contains answer collision queries against those corners. computeBounds
 * must run first, because build, resolveMove, contains and getBounds all read minPosition and
 * maxPosition. The scratch vectors are static, so all instances share them and calls must not
 * overlap.
 */
package com.bravalix.paperrace.mesh;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.geometry.Index;
import com.bravalix.paperrace.geometry.IntVector3;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.render.LevelStatus;
import com.bravalix.paperrace.render.StreetGenerator;
import com.bravalix.paperrace.vehicle.VertexData;

import java.util.ArrayList;

public final class BoxMesh extends TrackObject {

/**
 * Starts from zero vectors, so center and halfSize must be set before computeBounds.
 */
public BoxMesh(){
	super(Vector3.ZERO,Vector3.ZERO,Vector3.ZERO);
	
	//one segment per face
	countX = 1;
	countY = 1;
	countZ = 1;
	
}

/**
 * Splits the parallelogram topLeft + u*sizeX + v*sizeY into countX by countY quads. Cell (x,y)
 * spans u from x/countX to (x+1)/countX, and v in the same way. Corners run A, B (u+), C (u+ and
 * v+), D (v+), which matches the triangle order in addQuad. The count parameters shadow the
 * fields.
 */
private void addGrid(ArrayList positions,ArrayList indices,ArrayList attributes,
		Index startVertex, Vector3 topLeft, Vector3 normal, int countX, int countY, Vector3 sizeX, Vector3 sizeY){

	for(int x = 0; x < countX; ++x)
		for(int y = 0; y < countY; ++y){

			float uA = x/(float)countX;
			float vA = y/(float)countY;

			float uB = (x+1)/(float)countX;
			float vB = (y+1)/(float)countY;

			cornerA.copy(topLeft);
			Vector3.addScaled(cornerA, uA, sizeX);
			Vector3.addScaled(cornerA, vA, sizeY);

			cornerB.copy(topLeft);	
			Vector3.addScaled(cornerB, uB, sizeX);
			Vector3.addScaled(cornerB, vA, sizeY);

			cornerC.copy(topLeft);
			Vector3.addScaled(cornerC, uB, sizeX);
			Vector3.addScaled(cornerC, vB, sizeY);

			cornerD.copy(topLeft);
			Vector3.addScaled(cornerD, uA, sizeX);
			Vector3.addScaled(cornerD, vB, sizeY);
			
			// STD_STREET is replaced by a random street type for each quad, so cells of one grid
			// can differ. Other types pass through unchanged.
			int tileTypeSafe = tileType;
			if(tileType == LevelStatus.STD_STREET.ordinal())
				tileTypeSafe = StreetGenerator.getInstance().randomType().ordinal();
			
			addQuad(positions, indices, attributes, startVertex, cornerA, cornerB, cornerC, cornerD, normal, tileTypeSafe, colorIndex, 0);
		
	}
	
}

/**
 * Per corner: three position floats and one VertexData with UV flags (0,0), (1,0), (1,1),
 * (0,1). Triangles are A-B-C and A-C-D.
 */
public static void addQuad(ArrayList positions,ArrayList indices,ArrayList attributes,
		Index index, Vector3 cornerA, Vector3 cornerB, Vector3 cornerC, Vector3 cornerD, Vector3 normal, int tile, int colorIndex, int style){
	
	// Indices are offsets from index.value on entry. With index.value 8, this quad adds vertices
	// 8..11 and triangles 8-9-10 and 8-10-11, then leaves index.value at 12 so the next quad does
	// not reuse them.
	final int firstVertex = index.value;
	
	positions.add(new Float(cornerA.x));
	positions.add(new Float(cornerA.y));
	positions.add(new Float(cornerA.z));

	attributes.add(new VertexData(null,normal,colorIndex,style,tile,0,0));
	
	positions.add(new Float(cornerB.x));
	positions.add(new Float(cornerB.y));
	positions.add(new Float(cornerB.z));
	
	attributes.add(new VertexData(null,normal,colorIndex,style,tile,1,0));
	
	positions.add(new Float(cornerC.x));
	positions.add(new Float(cornerC.y));
	positions.add(new Float(cornerC.z));

	attributes.add(new VertexData(null,normal,colorIndex,style,tile,1,1));
	
	positions.add(new Float(cornerD.x));
	positions.add(new Float(cornerD.y));
	positions.add(new Float(cornerD.z));
	
	attributes.add(new VertexData(null,normal,colorIndex,style,tile,0,1));
	
	//first triangle
	indices.add(new Integer(index.value + 0));
	indices.add(new Integer(index.value + 1));
	indices.add(new Integer(index.value + 2));
	
	//second triangle
	indices.add(new Integer(index.value + 0));
	indices.add(new Integer(index.value + 2));
	indices.add(new Integer(index.value + 3));
	
	index.value = firstVertex + 4;

}


@Override
public final Vector3 resolveMove(Vector3 position3) {

	// correction is a field that this method zeroes and returns, so the next call overwrites the
	// returned vector. Copy it if it must be kept.
	correction.zero();
	probe.copy(position3);
	probe.x += GameSettings.objectCollisionRadius;
	probe.y += GameSettings.objectCollisionRadius;
	probe.z += GameSettings.objectCollisionRadius;
	
	//outside the box grown by objectCollisionRadius: no correction
	if(probe.x < minPosition.x)
		return correction;
	if(probe.y < minPosition.y)
		return correction;
	if(probe.z < minPosition.z)
		return correction;
	
	// Subtracting twice the radius leaves position minus objectCollisionRadius, tested against
	// the max side.
	probe.x -= GameSettings.objectCollisionRadius * 2.0f;
	probe.y -= GameSettings.objectCollisionRadius * 2.0f;
	probe.z -= GameSettings.objectCollisionRadius * 2.0f;
	
	if(probe.x > maxPosition.x)
		return correction;
	if(probe.y > maxPosition.y)
		return correction;
	if(probe.z > maxPosition.z)
		return correction;
	
	//push the position away from the nearest point on the box
	nearest.copy(position3);
	nearest.clampBetween(minPosition, maxPosition);
	offset.setDifference(position3, nearest);
	float distance = offset.length();
	// No push is applied at or beyond the radius. No push is applied near zero either, since a
	// point on or inside the box clamps to itself and gives no direction.
	if(distance < GameSettings.objectCollisionRadius && distance > epsilon){
		correction.copy(offset);
		// Result length is objectCollisionRadius - distance. Radius 1, distance 0.25: push 3,
		// length 0.75.
		float push = (GameSettings.objectCollisionRadius - distance) * (1.0f / distance);
		correction.scale(push);
	}
	return correction;

}

@Override
public final void computeBounds() {

	// Flipping negative components keeps extent non-negative. extent is half of halfSize, so
	// halfSize (4,2,2) at the origin gives corners of (±2,±1,±1).
	halfSize.x = Math.abs(halfSize.x);
	halfSize.y = Math.abs(halfSize.y);
	halfSize.z = Math.abs(halfSize.z);
	
	extent.copy(halfSize);
	extent.scale(.5f);

	boundsMax.setSum(center, extent);
	extent.scale(-1);
	boundsMin.setSum(center, extent);
	
	Vector3 lower = boundsMin;
	Vector3 upper = boundsMax;
	boundsState = 1;
	minPosition.copy(lower);
	maxPosition.copy(upper);
	
	//keep minPosition below maxPosition on every axis
	if(minPosition.x > maxPosition.x){
		float swap = minPosition.x;
		minPosition.x = maxPosition.x;
		maxPosition.x = swap;
	}
	if(minPosition.y > maxPosition.y){
		float swap = minPosition.y;
		minPosition.y = maxPosition.y;
		maxPosition.y = swap;
	}
	if(minPosition.z > maxPosition.z){
		float swap = minPosition.z;
		minPosition.z = maxPosition.z;
		maxPosition.z = swap;
	}
	
}

@Override
public final void getBounds(IntVector3 boundingA, IntVector3 boundingB) {
	
	//Leave room for collision
	
	float room = GameSettings.objectCollisionRadius;
	
	// The (int) cast truncates toward zero. A min of -3.7 with room 1 gives -4, and a max of 2.2
	// gives 3.
	boundingA.x = (int) (minPosition.x-room);
    boundingA.y = (int) (minPosition.y-room);
    boundingA.z = (int) (minPosition.z-room);
    boundingB.x = (int) (maxPosition.x+room);
    boundingB.y = (int) (maxPosition.y+room);
    boundingB.z = (int) (room+maxPosition.z);
}

@Override
public final void build(ArrayList positions,ArrayList indices,ArrayList attributes,
		Index startVertex) {
	
	// vertexStart and vertexEnd bracket the vertices this box appends, read from the shared
	// running counter. Each face adds 4 vertices per grid cell, so a box with counts of 1 adds 24.
	vertexStart = startVertex.value;
	
	//front

	Vector3 normal = Vector3.NEG_UNIT_Z;
	// Face origins and edges come straight from the corners, so the drawn faces coincide with the
	// collision box.
	gridOrigin.set(minPosition.x,minPosition.y,minPosition.z);
	sideA.set(maxPosition.x-minPosition.x,0,0);
	sideB.set(0,maxPosition.y-minPosition.y,0);
	addGrid(positions, indices, attributes, startVertex,gridOrigin,normal,countX,countY,sideA,sideB);
	
	//back
	
	//tile types 153..157 use the standard street texture on this face
	int originTileType = tileType;
	// The tileType field is swapped only for the back face, so addGrid randomizes it there. It is
	// restored right after so the remaining faces keep the original type.
	boolean backTester = (originTileType >= 153 && originTileType <= 157);
	
	if(backTester){
		originTileType = tileType;
		tileType = LevelStatus.STD_STREET.ordinal();
	}
	
	normal = Vector3.UNIT_Z;
	gridOrigin.set(minPosition.x,minPosition.y,maxPosition.z);
	sideA.set(maxPosition.x-minPosition.x,0,0);
	sideB.set(0,maxPosition.y-minPosition.y,0);
	addGrid(positions, indices, attributes, startVertex,gridOrigin,normal,countX,countY,sideA,sideB);
	
	if(backTester){
		tileType = originTileType;
	}
	
	//left
	
	normal = Vector3.NEG_UNIT_X;
	gridOrigin.set(minPosition.x,minPosition.y,minPosition.z);
	sideA.set(0,maxPosition.y-minPosition.y,0);
	sideB.set(0,0,maxPosition.z-minPosition.z);
	// Each face is subdivided by the counts of the two axes it spans: countY and countZ for left
	// and right, countX and countZ for top and bottom.
	addGrid(positions, indices, attributes, startVertex,gridOrigin,normal,countY,countZ,sideA,sideB);

	//right
	
	normal = Vector3.UNIT_X;
	gridOrigin.set(maxPosition.x,minPosition.y,minPosition.z);
	sideA.set(0,maxPosition.y-minPosition.y,0);
	sideB.set(0,0,maxPosition.z-minPosition.z);
	addGrid(positions, indices, attributes, startVertex,gridOrigin,normal,countY,countZ,sideA,sideB);

	//top
	
	normal = Vector3.NEG_UNIT_Y;
	gridOrigin.set(minPosition.x,minPosition.y,minPosition.z);
	sideA.set(maxPosition.x-minPosition.x,0,0);
	sideB.set(0,0,maxPosition.z-minPosition.z);
	addGrid(positions, indices, attributes, startVertex,gridOrigin,normal,countX,countZ,sideA,sideB);
	
	//bottom
	
	normal = Vector3.UNIT_Y;
	gridOrigin.set(minPosition.x,maxPosition.y,minPosition.z);
	sideA.set(maxPosition.x-minPosition.x,0,0);
	sideB.set(0,0,maxPosition.z-minPosition.z);
	addGrid(positions, indices, attributes, startVertex,gridOrigin,normal,countX,countZ,sideA,sideB);
	
	vertexEnd = startVertex.value;
	
}

@Override
public final boolean contains(Vector3 position3) {
	
	// Comparisons are strict, so a point lying on a face counts as outside. resolveMove, by
	// contrast, also reacts to points within the radius of the box.
	if(position3.x <= minPosition.x)
		return false;
	if(position3.x >= maxPosition.x)
		return false;

	if(position3.y <= minPosition.y)
		return false;
	if(position3.y >= maxPosition.y)
		return false;

	if(position3.z <= minPosition.z)
		return false;
	if(position3.z >= maxPosition.z)
		return false;

	return true;
	
}


/**
 * Smallest distance resolveMove will divide by.
 */
final float epsilon = .0001f;

/**
 * Valid only after computeBounds, which keeps min at or below max on every axis.
 */
private Vector3 minPosition = new Vector3();
private Vector3 maxPosition = new Vector3();

/**
 * Scratch vectors shared by every BoxMesh and overwritten by each call that uses them.
 */
static Vector3 gridOrigin = new Vector3();
static Vector3 tempA = new Vector3();
static Vector3 tempB = new Vector3();
static Vector3 tempC = new Vector3();
static Vector3 cornerA = new Vector3();
static Vector3 cornerB = new Vector3();
static Vector3 cornerC = new Vector3();
static Vector3 cornerD = new Vector3();
static Vector3 sideA = new Vector3();
static Vector3 sideB = new Vector3();
static Vector3 boundsMin = new Vector3();
static Vector3 boundsMax = new Vector3();
static Vector3 extent = new Vector3();
static Vector3 nearest = new Vector3();


 
}
