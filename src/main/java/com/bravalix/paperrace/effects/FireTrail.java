/*
 * Plays a one-shot flame animation with one mirrored sprite per frame, for 38 frames. The frame
 * tiles start 25 types after FIRE00. update steps the frame, and render draws that frame's sprite
 * at the spawn origin with an alpha that rises and then falls.
 */
package com.bravalix.paperrace.effects;

import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.render.ShadowSprite;
import com.bravalix.paperrace.render.LevelStatus;
import com.bravalix.paperrace.render.StreetGenerator;

public final class FireTrail extends Effect{

	final int lifetime = 38;
	final int frameOffset = 25;
	ShadowSprite[] particles;
	int frame = 0;
	
	public FireTrail(){
		particles = new ShadowSprite[lifetime];
		for(int i=0;i<lifetime;++i){ 
			particles[i] = new ShadowSprite(new Vector3(.5f,0f,.5f));
			int index = i+frameOffset;
			particles[i].updateQuadMirrored(StreetGenerator.typeAt(LevelStatus.FIRE00.ordinal()+index));
		}
		
		
	}
	
	@Override
	public final boolean update(){
		// frame wraps to 0 on the 38th call, so update returns false then. Because frame is left
		// at 0, the next spawn restarts the animation from the start.
		if(++frame>= lifetime)
			frame=0;
		return frame != 0;
	}
	
	@Override
	public final void render(float angleAboutZ){
		int index = frame%lifetime;
		float progress = ((float)frame)/lifetime;
		
		float fadeout = 1-progress;
		float maxOpacity = .8f;
		// With p = frame/38, alpha climbs as p/0.2*0.8 while p < 0.2 and is 1-p after that. Frame
		// 3 gives p of about 0.079 and alpha of about 0.32. Frame 19 gives 0.5.
		if(fadeout > maxOpacity)
			progress = (1-fadeout)/(1-maxOpacity) * maxOpacity;
		else
			progress = fadeout;
		
		GlRenderer.gl.glColor4f(1f,1f,1f,progress);
		particles[index].drawRotated(origin,angleAboutZ);
	}
}
