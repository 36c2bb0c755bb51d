/*
 * Shows one speed-up ring sprite at the spawn origin for 25 frames, fading in and then out. update
 * returns false when frame wraps to 0 on the 25th call.
 */
package com.bravalix.paperrace.effects;

import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.render.ShadowSprite;
import com.bravalix.paperrace.render.LevelStatus;
import com.bravalix.paperrace.render.StreetGenerator;

public final class SpeedRing extends Effect{

	final int lifetime = 25;

	ShadowSprite ring;
	int frame=0;
	
	public SpeedRing(){

		ring = new ShadowSprite(new Vector3(.25f,0f,.25f));
		ring.updateQuadMirrored(StreetGenerator.typeAt(LevelStatus.SPEEDUP_RING.ordinal()));
		
		
	}
	
	@Override
	public final boolean update(){
		if(++frame>=lifetime)
			frame=0;
		return frame != 0;
	}
	
	@Override
	public final void render(float angleAboutZ){
		float progress = ((float)frame)/lifetime;
		
		float fadeout = 1-progress;
		float maxOpacity = .8f;
		if(fadeout > maxOpacity)
			progress = (1-fadeout)/(1-maxOpacity) * maxOpacity;
		else
			progress = fadeout;
		
		// The curve is the same as FireTrail's but multiplied by 0.8 a second time. Alpha peaks at
		// about 0.64 near frame 5, where p is 0.2.
		GlRenderer.gl.glColor4f(1f,1f,1f,progress*maxOpacity);
		ring.drawRotated(origin,angleAboutZ);
	}
}
