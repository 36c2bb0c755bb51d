package com.bravalix.paperrace.render;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.geometry.Vector3;
import com.bravalix.paperrace.mesh.Parameters;

import java.util.ArrayList;

/** Manages dynamic lighting and per-vertex color application. */
public final class LightManager extends Parameters {
    /**
     * Index 0 is the primary light; applyLighting writes its result separately from the others.
     */
    private ArrayList lights;
    /**
     * Set by load; applyLighting loops over all lights in the list regardless.
     */
    public int lightCount;

    /**
     * Static scratch shared by all instances, so applyLighting calls must not overlap.
     */
    private static Vector3 tmpPosition = new Vector3();
    private static Vector3 tmpNormal = new Vector3();
    private static Vec4 tmpColor = new Vec4(0.0f, 0.0f, 0.0f, 0.0f);

    public LightManager() {
        lights = new ArrayList();
        lightCount = 0;
        
        // Primary light, enabled by default.
        Light first = new Light();
        first.position.set(10.0f, 10.0f, 5.5f);
        first.enabled = true;
        lights.add(first);

        // Four ranged lights, disabled by default.
        for (int i = 1; i < 5; i++) {
            Light light = new Light();
            light.range = 4.0f;
            lights.add(light);
        }
    }
    
    public final Vector3 getPrimaryPosition() {
        return ((Light) lights.get(0)).position;
    }
    
    /**
     * Lights one vertex. The primary light's contribution is written to
     * colors[vertIndex * 4 .. vertIndex * 4 + 2]; the other lights plus the ambient
     * term are accumulated, clamped to 0..1 and written back into colorMask.
     *
     * @param position    vertex position in world space
     * @param normal      vertex normal in world space
     * @param colorMask   base color of this vertex; receives the result
     * @param colors      output color array
     * @param vertIndex   vertex index in the color array
     * @param hasMaskUp   true to use GameSettings.pageBendX as ambient factor instead of the AMBIENT color
     */
    public final void applyLighting(Vector3 position, Vector3 normal, Vec4 colorMask, float[] colors, int vertIndex, boolean hasMaskUp) {
        // Clears the accumulator that collects the non-primary lights.
        tmpColor.red = 0.0f;
        tmpColor.green = 0.0f;
        tmpColor.blue = 0.0f;
        tmpColor.alpha = 0.0f;
        
        int lightCount = lights.size();
        Vec4 ambient = ColorPalette.getColor(ColorSlot.AMBIENT);
        for (int i = 0; i < lightCount; i++) {
            if (((Light) lights.get(i)).enabled) {
                Light currentLight = (Light) lights.get(i);
                
                // tmpPosition = light.position - vertex_position
                tmpPosition.setDifference(currentLight.position, position);
                float distanceSq = tmpPosition.lengthSquared();
                
                float rangeSq = currentLight.range * currentLight.range;
                // A negative range skips the distance test.
                if (currentLight.range < 0.0f || distanceSq < rangeSq) {
                    // Linear falloff over the squared distance within range.
                    float attenuation = (rangeSq - distanceSq) / rangeSq;
                    tmpPosition.normalize();
                    
                    // Dot normal with light direction.
                    float dot = normal.dot(tmpPosition);

                    // Clamp in range 0..1.
                    if (dot < 0) {
                        dot = 0;
                    } else if (dot > 1) {
                        dot = 1;
                    }
                     
    				if (currentLight.range > 0) {
    					dot = attenuation * dot;
    				}
                    
                    // Apply attenuation and light color.
                    tmpNormal.set(currentLight.color.red  * dot,
                                   currentLight.color.green  * dot,
                                   currentLight.color.blue * dot);
                    
                    // The primary light goes straight to colors, unclamped, using the incoming
                    // mask. If it is disabled or out of range, those entries keep their old
                    // values.
                    if (i == 0) {
                        colors[vertIndex * 4 + 0] = colorMask.red * tmpNormal.x;
                        colors[vertIndex * 4 + 1] = colorMask.green * tmpNormal.y;
                        colors[vertIndex * 4 + 2] = colorMask.blue * tmpNormal.z;
                        
                    } else {
                        tmpColor.red = tmpColor.red + colorMask.red * tmpNormal.x;
                        tmpColor.green = tmpColor.green + colorMask.green * tmpNormal.y;
                        tmpColor.blue = tmpColor.blue + colorMask.blue * tmpNormal.z;
                    }
                }

            }
        } // END LIGHTS
        
        // Ambient term: pageBendX for every channel, or the AMBIENT palette color per channel.
        if (hasMaskUp) {
            tmpColor.red = tmpColor.red + colorMask.red * GameSettings.pageBendX;
            tmpColor.green = tmpColor.green + colorMask.green * GameSettings.pageBendX;
            tmpColor.blue = tmpColor.blue + colorMask.blue * GameSettings.pageBendX;
        } else {
            tmpColor.red = tmpColor.red + colorMask.red * ambient.red;
            tmpColor.green = tmpColor.green + colorMask.green  * ambient.green;
            tmpColor.blue = tmpColor.blue + colorMask.blue * ambient.blue;
        }

        // Alpha passes through from the input mask.
        tmpColor.alpha = colorMask.alpha;
        
        // The caller's colorMask is replaced with the result only after the loop, so every light
        // above used the original mask.
        colorMask.copyFrom(tmpColor);
        
        // Only RGB is clamped to 0..1; alpha is left as given.
        if (colorMask.red < 0.0f) {
            colorMask.red = 0.0f;
        }
        if (colorMask.green < 0.0f) {
            colorMask.green = 0.0f;
        }
        if (colorMask.blue < 0.0f) {
            colorMask.blue = 0.0f;
        }
        
        if (colorMask.red > 1.0f) {
            colorMask.red = 1.0f;
        }
        if (colorMask.green > 1.0f) {
            colorMask.green = 1.0f;
        }
        if (colorMask.blue > 1.0f) {
            colorMask.blue = 1.0f;
        }
    } // END METHOD
    
    @Override
	public final void load(ArrayList params) {
        int currentIndex = 0;
        // The +0.1 guards against a stored count just under an integer, e.g. 2.9999 becomes 3.
        this.lightCount = (int) (((Float) params.get(currentIndex)).floatValue() + 0.1f);
        currentIndex = 0 + 1;
        // Layout: [count, then per light: enabled, x, y, z, range, r, g, b]. Light i starts at 1 +
        // 8i and is enabled when its flag is at least 1.
        for (int i = 0; i < this.lights.size(); i++) {
            Light currentLight = (Light) this.lights.get(i);
            currentLight.enabled = ((Float) params.get((i * 8) + currentIndex + 0)).floatValue() >= 1.0f;
            currentLight.position.x = ((Float) params.get((i * 8) + currentIndex + 1)).floatValue();
            currentLight.position.y = ((Float) params.get((i * 8) + currentIndex + 2)).floatValue();
            currentLight.position.z = ((Float) params.get((i * 8) + currentIndex + 3)).floatValue();
            currentLight.range = ((Float) params.get((i * 8) + currentIndex + 4)).floatValue();
            currentLight.color.red = ((Float) params.get((i * 8) + currentIndex + 5)).floatValue();
            currentLight.color.green = ((Float) params.get((i * 8) + currentIndex + 6)).floatValue();
            currentLight.color.blue = ((Float) params.get((i * 8) + currentIndex + 7)).floatValue();
            // A negative red value selects a palette color by index.
            if (currentLight.color.red < 0.0f) {
                int colorIndex = (int) (-currentLight.color.red);
                currentLight.color.copyFrom(ColorPalette.getColor(colorIndex));
            }
        }
    }
}
