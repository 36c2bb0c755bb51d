/*
 * Base for pooled visual effects: spawn copies the origin and stores the car, then subclasses
 * advance in update, returning false when done, and draw in render.
 */
package com.bravalix.paperrace.effects;

import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.scene.BallMotion;

public class Effect {

	  public Effect(){};
	  
	  public final void spawn(Vector3 origin, BallMotion car){
		  this.origin.copy(origin);
		  this.car = car;
	  };
	  public boolean update(){return true;};
	  public void render(float angleAboutZ){};
	
	//car the effect was spawned for
	BallMotion car;
	Vector3 origin = new Vector3();

}
