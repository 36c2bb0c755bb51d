/*
 * One light's settings; in LightManager a negative range reaches any distance, and only a positive
 * range adds falloff.
 */
package com.bravalix.paperrace.render;

import com.bravalix.paperrace.geometry.Vector3;

/** A single positional light source. */
public final class Light {
    public boolean enabled = false;
    public Vec4 color = new Vec4(1, 1, 1, 1);
    public Vector3 position = new Vector3(5.0f, 5.0f, 3);
    public float range = -1.0f;
}
