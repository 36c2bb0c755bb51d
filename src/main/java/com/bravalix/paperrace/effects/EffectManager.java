/*
 * Runs up to ten effects at once in a slot table. Each slot owns one preallocated FireTrail and
 * one SpeedRing, and spawn places one of them into the first free slot. update advances every
 * active effect and frees its slot when the effect reports it has finished. render sets the shared
 * GL state once, draws each active effect rotated to the car's heading, and then turns that state
 * off again. GlRenderer.gl must be set before render is called.
 */
package com.bravalix.paperrace.effects;

import javax.microedition.khronos.opengles.GL10;

import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.scene.BallMotion;

public final class EffectManager {

	public EffectManager(){
		for(int i = 0; i < capacity; ++i){
			fireTrails[i] = new FireTrail();
			speedRings[i] = new SpeedRing();
		}
	}
	
	public final void update(){
		for(int i = 0; i < capacity; ++i){
			if(trails[i] != null){
				if(!trails[i].update()){
					trails[i] = null;
				}
			}
		}	
	}

	public final void render(BallMotion car){
		// Heading in degrees plus 90. atan only covers -90..90, so a negative x adds 180. For
		// velocity (-1,0), atan gives 0, which becomes 90 and then 270.
		float angleAboutZ =  (float) Math.atan(car.velocity.y/car.velocity.x) /3.141f *180f+90f;
		if(car.velocity.x < 0)
			angleAboutZ += 180f;
		GlRenderer.gl.glEnable(GL10.GL_BLEND);
		GlRenderer.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		GlRenderer.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		GlRenderer.gl.glEnable(GL10.GL_TEXTURE_2D);
		GlRenderer.gl.glColor4f(1f, 1f, 1f, 1f);
		GlRenderer.gl.glEnable(GL10.GL_ALPHA_TEST);
		
		for(int i = 0; i < capacity; ++i){
			if(trails[i] != null)
				trails[i].render(angleAboutZ);
		}
		GlRenderer.gl.glDisable(GL10.GL_ALPHA_TEST);
		GlRenderer.gl.glDisable(GL10.GL_BLEND);
		GlRenderer.gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		GlRenderer.gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		GlRenderer.gl.glDisable(GL10.GL_TEXTURE_2D);

	}
	
	/**
	 * If the table is full or type is not 0 or 1, nothing is spawned. Slot i always reuses the
	 * i-th pooled instance of the chosen kind.
	 */
	public final void spawn(Vector3 position, int type, BallMotion car){
		int emptySlot = -1;
		for(int i = 0; i < capacity; ++i){
			if(trails[i] == null){
				emptySlot = i;
				break;
			}
		}
		
		if(emptySlot >= 0){
			switch(type){
			case 0:
				trails[emptySlot] = fireTrails[emptySlot];
				trails[emptySlot].spawn(position,car);
				break;
			
			case 1:
				trails[emptySlot] = speedRings[emptySlot];
				trails[emptySlot].spawn(position,car);
				break;
				
			}
			
			
			
		}
		
		
		
	}
	
	int capacity = 10;
	
	/**
	 * Active effects. A null entry marks a free slot.
	 */
	Effect[] trails = new Effect[capacity];
	
	FireTrail[] fireTrails = new FireTrail[capacity];
	SpeedRing[] speedRings = new SpeedRing[capacity];

	Vector3 position = new Vector3();
	
}
