package com.bravalix.paperrace.vehicle;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.geometry.Vector2;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.vehicle.physics.Physics;
import com.bravalix.paperrace.vehicle.track.Track;
import com.bravalix.paperrace.vehicle.tyre.Tyre;

/**
 * All scratch vectors are static and shared by every Car. A returned Vector3 is overwritten by the
 * next call on any car, so callers must copy it before then.
 */
public final class Car
{
	private static Vector2 scratch = new Vector2();
	
	private static Vector3 tmpResult;
	private static Vector3 tmpBuffer;
	private static Vector3 tmpVelocity;
	
	public  Track shape;
	public  Tyre track;
	public  Physics physics;

	public int slotY;
	public int slotX;
	public int slotZ;
	
	static
	{
		tmpResult = new Vector3();
		tmpBuffer = new Vector3();
		tmpVelocity = new Vector3();
	}
	
	public Car(Track shape, Tyre track, Physics physics)
	{
		this.shape = shape;
		this.track = track;
		this.physics = physics;
	}
	
	// surface normal at a point
	public final Vector3 normalAt(Vector3 incomingVelocity)
	{
		Vector3 outgoingVelocity;
		
		// tmpBuffer is the same static instance that gets returned, so the result aliases shared
		// state.
		tmpBuffer.copy(track.normalAt(incomingVelocity));
		
		if(!physics.isEnabled())
		{
			// physics not enabled, return the track velocity
			outgoingVelocity = tmpBuffer;
		}
		else
		{
			// The physics step runs only when the tyre has no contacts and both offsets are zero.
			// Otherwise the tyre velocity is returned unchanged.
			if(track.contactCount() != 0 || track.offsetX != 0 || track.offsetY != 0)
			{
				// no need to do physics
				outgoingVelocity = tmpBuffer;
			}
			else
			{
				track.fillOffset(scratch);
		
				// do physics
				tmpVelocity.copy(incomingVelocity);
				// writeNormal gets tmpBuffer as its output together with the incoming x/y, the row
				// spacing and the offset that fillOffset just wrote.
				physics.writeNormal(tmpBuffer, tmpVelocity.x, tmpVelocity.y, GameSettings.rowSpacing, scratch);
				// return the physics velocity
				outgoingVelocity = tmpBuffer;
			}
		}
		
		return outgoingVelocity;
	}
	
	// push on a ball of the given radius
	public final Vector3 pushOut(Vector3 incomingVelocity, float factor)
	{
	    Vector3 outgoingVelocity;
	    
	    if(!physics.isEnabled())
	    {
	        tmpVelocity.copy(incomingVelocity);
	        tmpResult.copy(track.pushOut(tmpVelocity, factor));
	        // physics not enabled, return the track velocity
	        outgoingVelocity = tmpResult;
	    }
	    else
	    {
	        if(track.contactCount() != 0)
	        {
	            tmpVelocity.copy(incomingVelocity);
	            // The extra height at the incoming x/y is subtracted from z before the tyre scales the
	            // velocity.
	            tmpVelocity.z -= physics.extraHeightAt(incomingVelocity.x, incomingVelocity.y);
	            tmpResult.copy(track.pushOut(tmpVelocity, factor));
	            // no need to do physics
	            outgoingVelocity = tmpResult;
	        }
	        else
	        {
                tmpVelocity.copy(incomingVelocity);
                tmpVelocity.z -= physics.extraHeightAt(incomingVelocity.x, incomingVelocity.y);
	            if(track.offsetX != 0 || track.offsetY != 0)
	            {
	                tmpResult.copy(track.pushOut(tmpVelocity, factor));
	                // return the track velocity
	                outgoingVelocity = tmpResult;
	            }
	            else
	            {
	                track.fillOffset(scratch);
	        
	                // do physics
	                tmpVelocity.copy(incomingVelocity);
	                tmpResult.copy(physics.pushOut(tmpVelocity, factor, scratch));
	                outgoingVelocity = tmpResult;
	            }
	        }
	    }
	    
	    return outgoingVelocity;
	}
	
	/**
	 * i, j and k go to slotX, slotY and slotZ. After this, the shape knows the car, and the
	 * tyre and physics are bound to each other and to this car.
	 */
	public final void setup(int i, int j, int k)
	{
		slotX = i;
		slotY = j;
		slotZ = k;
		
		shape.register(this);
		track.bindShape(shape);
		track.bindPhysics(physics);
		physics.car = this;
	}

	// height for the car at x/y: the track height plus the physics extra height
	public final float heightAt(Vector3 v)
	{
		return track.heightFor(v) + physics.extraHeightAt(v.x, v.y);
	}
}
