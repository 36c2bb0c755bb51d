/*
 * Mutable 3D float vector whose methods mostly change this instance in place rather than return
 * new objects. Lengths use Android's FloatMath square root. The plane rotations load two
 * coordinates into one static Vector2 scratch, rotate it in degrees and copy the result back. The
 * public static constants are ordinary shared instances, so changing one through its public fields
 * changes it for every user.
 */
package com.bravalix.paperrace.geometry;

import android.util.FloatMath;

public final class Vector3
{
    public float x, y, z;

    static public Vector3 ZERO = new Vector3( 0, 0, 0 );
    static public Vector3 ONE = new Vector3( 1, 1, 1 );

    static public Vector3 UNIT_X = new Vector3( 1, 0, 0 );
    static public Vector3 UNIT_Y = new Vector3( 0, 1, 0 );
    static public Vector3 UNIT_Z = new Vector3( 0, 0, 1 );

    static public Vector3 NEG_UNIT_X = new Vector3( -1, 0, 0 );
    static public Vector3 NEG_UNIT_Y = new Vector3( 0, -1, 0 );
    static public Vector3 NEG_UNIT_Z = new Vector3( 0, 0, -1 );

    static Vector3 scratch = new Vector3();
    /**
     * Shared by every rotateXX call on every Vector3, so those calls must not run concurrently.
     */
    static Vector2 scratch2D=new Vector2();
    

    /* constructors */
    public Vector3() {}

    public Vector3( float x, float y, float z ) { this.x=x;this.y=y;this.z=z; }

    /* pseudo contructor */
    public final void set( float a, float b, float c) {x=a;y=b;z=c;}

    /* pseudo contructor */
    public final void copy(Vector3 o) {x=o.x;y=o.y;z=o.z;}

    /* add */
    public final void add(float a, float b, float c) {x+=a;y+=b;z+=c;}

    /* set as the difference of two vectors */
    public final void setDifference(Vector3 a, Vector3 b) {x=a.x-b.x;y=a.y-b.y;z=a.z-b.z;}

    /* set as the sum of two vectors */
    public final void setSum(Vector3 a, Vector3 b) {x=a.x+b.x;y=a.y+b.y;z=a.z+b.z;}

    //	set as the cross product of two vectors - may change one or both of the vectors if passed in as an argument (this) to be the result
    public final void setCross(Vector3 a, Vector3 b)	{
        // Example: UNIT_X cross UNIT_Y gives (0*0 - 0*1, 0*0 - 1*0, 1*1 - 0*0) = (0, 0, 1).
        x=a.y * b.z - a.z * b.y;
        y=a.z * b.x - a.x * b.z;
        z=a.x * b.y - a.y * b.x;
    }

    public final void zero() {x=0;y=0;z=0;}

    public final float length()
    {
    	// Example: (3, 4, 0) gives 5.
    	return (float)android.util.FloatMath.sqrt((float) ((x * x + y * y + z * z)));
    }

    public final void normalize() {
        // On a zero vector len is 0, so 1/len is infinity and every component becomes NaN.
        float len = FloatMath.sqrt(x * x + y * y + z * z);
        len=1.0f/len;
        x *= len;
        y *= len;
        z *= len;
    }

    public final void scale( float factor ) {
        x *= factor;
        y *= factor;
        z *= factor;
    }
    
    /**
     * Pulls each component into [0.001, 0.999]; for example, (-2, 0.5, 1) becomes (0.001, 0.5,
     * 0.999).
     */
    public final void clampEpsilon() {
        if ( x < 0.001F ) x = 0.001F;
        if ( y < 0.001F ) y = 0.001F;
        if ( z < 0.001F ) z = 0.001F;
        if ( x > 0.999F ) x = 0.999F;
        if ( y > 0.999F ) y = 0.999F;
        if ( z > 0.999F ) z = 0.999F;
    }
    /**
     * Example: (-2, 0.5, 1.5) becomes (0, 0.5, 1).
     */
    public final void clampUnit() {
        if ( x < 0.0F ) x = 0.0F;
        if ( y < 0.0F ) y = 0.0F;
        if ( z < 0.0F ) z = 0.0F;
        if ( x > 1.0F ) x = 1.0F;
        if ( y > 1.0F ) y = 1.0F;
        if ( z > 1.0F ) z = 1.0F;
    }

    /**
     * Lower bounds are applied before upper ones, so where a lower component exceeds the upper
     * one, the result takes the upper value. Lower (0,0,0) with upper (1,1,1) behaves like
     * clampUnit.
     */
    public final void clampBetween( Vector3 lower, Vector3 upper )	{
        if ( x < lower.x ) x = lower.x;
        if ( y < lower.y ) y = lower.y;
        if ( z < lower.z ) z = lower.z;
        if ( x > upper.x ) x = upper.x;
        if ( y > upper.y ) y = upper.y;
        if ( z > upper.z ) z = upper.z;
    }


    /**
     * Afterwards a holds the per-component minimum and b the maximum. For example, a=(3,1,5) and
     * b=(2,4,0) become a=(2,1,0) and b=(3,4,5), a valid lower and upper pair for clampBetween.
     */
    public static void sortComponents( Vector3 a, Vector3 b )
    {
        if ( a.x > b.x ) { float tmp=a.x; a.x=b.x; b.x=tmp; }
        if ( a.y > b.y ) { float tmp=a.y; a.y=b.y; b.y=tmp; }
        if ( a.z > b.z ) { float tmp=a.z; a.z=b.z; b.z=tmp; }
    }

    /**
     * Adds aFloat times aVector3_2 into aVector3 in place; for example, (1,1,1) plus 2 times
     * (1,0,0) gives (3,1,1).
     */
    public static void addScaled( Vector3 aVector3, float aFloat, Vector3 aVector3_2 )
    {
        aVector3.x = aVector3.x + aFloat*aVector3_2.x;
        aVector3.y = aVector3.y + aFloat*aVector3_2.y;
        aVector3.z = aVector3.z + aFloat*aVector3_2.z;
    }

    /**
     * Equals length() squared without taking the square root; for example, 25 for (3, 4, 0).
     */
    public final float lengthSquared()
    {
        return x*x+y*y+z*z;
    }
    
    /**
     * Euclidean distance between this point and v; swapping the two gives the same result.
     */
    public final float distance( Vector3 v )
    	{

    	float dx = v.x-x;
    	float dy = v.y-y;
    	float dz = v.z-z;
    	    	
        return  (float)android.util.FloatMath.sqrt(dx*dx+dy*dy+dz*dz);
        }
    
  public final float dot(Vector3 a) {
	  return x * a.x + y * a.y + z * a.z;
  }

/**
 * The pair is loaded as (z, y), so a positive angle turns z toward y; rotateYZ(90) on (0, 0, 1)
 * gives about (0, 1, 0).
 */
public final void rotateYZ(float angle) {
	scratch2D.set(z, y);
	scratch2D.rotate(angle);
	z = scratch2D.x; 
	y = scratch2D.y;
}

/**
 * A positive angle turns x toward z; (1, 0, 0) rotated by 90 gives about (0, 0, 1).
 */
public final void rotateXZ(float angle) {
	scratch2D.set(x,z);
	scratch2D.rotate(angle);
	x = scratch2D.x;
	z = scratch2D.y;
}

/**
 * A positive angle turns x toward y, in the same direction as Vector2.rotate.
 */
public final void rotateXY(float angle) {
	scratch2D.set(x,y);
	scratch2D.rotate(angle);
	x = scratch2D.x;
	y = scratch2D.y;
}
}
