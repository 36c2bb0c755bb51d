package com.bravalix.paperrace.render;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.render2.BasisMatrix;

import javax.microedition.khronos.opengles.GL11;

/** Rope renderer; smooths the rope's position, up and out direction from frame to frame. */
public final class Rope {

    /**
     * start keeps the p of the previous call; pos is the smoothed tip.
     */
    Vector3 start = new Vector3();
    Vector3 pos = new Vector3();

    Vector3 new_up = new Vector3(0, 1, 0);
    /**
     * Up vector of the previous frame, used to measure how far the rope tilts between frames.
     */
    Vector3 last_up_in_world_space = new Vector3(0, 1, 0);

    Vector3 outdir = new Vector3(0, 0, 1);

    float bending_angle = 0;
    BasisMatrix m;
    Vector3 dif = new Vector3();

    Vector3 vec1 = new Vector3();
    Vector3 vec2 = new Vector3();
    Vector3 vec3 = new Vector3();
    Vector3 vec_binormal = new Vector3();

    public final Vector3 position() {
        return pos;
    }

    public final Vector3 heading() {
        return new_up;
    }

    /**
     * Draws (and animates) the rope at p. opacity 1 draws the fill mesh, 0 the shadow
     * mesh without depth writes, any other value the orange mesh.
     */
    public final void draw(Vector3 p, Vector3 dir, float height, int opacity) {
        GL11 gl = (GL11) GlRenderer.gl;
        // Lazily built basis matrix helper.
        if (m == null) {
            m = new BasisMatrix((GL11) GlRenderer.gl);
        }

        // bending the rope
        vec2.copy(dir);
        // Only normalised above a tiny length, so a zero vector stays zero instead of dividing by
        // zero.
        if (vec2.lengthSquared() > 0.0001f) {
            vec2.normalize();
        }

        // Movement direction since the last call; on the first call it is measured from the
        // origin.
        vec3.setDifference(p, start);
        if (vec3.lengthSquared() > 0.0001f) {
            vec3.normalize();
        }

        start.copy(p);

        // Each frame moves 10% toward the target: a pos of 0 chasing p = 10 gives 1, then 1.9, and
        // so on.
        float bending = 0.1f;
        // position
        dif.setDifference(p, pos);
        dif.scale(bending);
        pos.setSum(pos, dif);
        // upvector
        dif.setDifference(vec3, new_up);
        dif.scale(bending);
        new_up.setSum(new_up, dif);

        if (new_up.lengthSquared() > 0.0001f) {
            new_up.normalize();
        }

        // outvector
        dif.setDifference(vec2, outdir);
        dif.scale(bending);
        outdir.setSum(outdir, dif);
        if (outdir.lengthSquared() > 0.0001f) {
            outdir.normalize();
        }

        float litz = 0.015f * height;
        litz *= 15;

        // Overwrites the caller's p with the smoothed tip.
        p.copy(pos); // end of rope

        vec3.copy(new_up);
        vec2.copy(outdir);
        // vec1 = up x out, then vec2 = up x vec1 rebuilds an out direction perpendicular to up.
        vec1.setCross(vec3, vec2);
        vec2.setCross(vec3, vec1);

        // Signed angle between the new up vector and the last up vector projected onto the new basis.
		float weight = last_up_in_world_space.dot(vec3);
		
		vec_binormal.copy(vec3);
		vec_binormal.scale(weight);
		
		weight = last_up_in_world_space.dot(vec1);
		
		dif.copy(vec1);
		dif.scale(weight);
		dif.setSum(dif, vec_binormal);
		dif.normalize();
		
		float drz = dif.dot(vec3);

		// Rounding can push the dot product just past +-1, where acos would return NaN.
		if (drz > 1) {
			drz = 1;
		}
		else if (drz < -1) {
			drz = -1;
		}	  	
		drz = (float) Math.acos(drz);

		// The sign of the vec1 component gives the tilt direction, which acos alone loses.
		if (weight < 0) {
			drz *= -1;
		}
		
		float fact = 0.025f;

		// Smoothed at 2.5% per frame toward the measured angle.
		bending_angle += fact * (drz - bending_angle);
		last_up_in_world_space.copy(new_up);

        gl.glPushMatrix();
        gl.glLineWidth(5);
        gl.glTranslatef(p.x, p.y, p.z);
        gl.glTranslatef(-0.2f * vec2.x, -0.2f * vec2.y, -0.2f * vec2.z);

        m.applyBasis(vec1, vec3, vec2);

        // Radians to degrees, then amplified 60 times: 0.01 rad becomes about 34.4 degrees.
        gl.glRotatef((float) ((bending_angle / 3.141f) * 180 * 60), 0, 1, 0);
        
        gl.glRotatef(170, 1, 0, 0);
        gl.glRotatef(180, 0, 0, 1);

        // litz = 0.225 * height, e.g. 0.45 for height 2; x is widened by a further factor of 1.5.
        GlRenderer.gl.glScalef(1.5f * litz, litz, litz);

        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL11.GL_TEXTURE_2D);
        gl.glEnable(GL11.GL_BLEND);
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL11.GL_COLOR_ARRAY);

        // Shadow pass does not write depth.
        if (opacity == 0) {
            // Depth writes are turned back on unconditionally after drawing.
            gl.glDepthMask(false);
        }

        switch (GameSettings.upsideDown ? 1 : 0) {
            case 1:
                // Upside down, the rope is mirrored along z.
                gl.glScalef(1, 1, -1);
        }

        ShapeCache shapes = ShapeCache.getInstance();
        if (opacity == 1) {
            // fill
            shapes.fillMesh.draw();
            
        } else if (opacity == 0) {
            // shadow
            shapes.outlineMesh.draw();
        } else {
        	shapes.orangeMesh.draw();
        }
        

        gl.glDisable(GL11.GL_BLEND);
        gl.glDepthMask(true);

        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL11.GL_COLOR_ARRAY);

        gl.glPopMatrix();
    }
}
