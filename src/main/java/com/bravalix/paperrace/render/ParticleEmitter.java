/*
 * Preallocates 64 sprites anchored at (0.5, 0, 0.5); sprite i gets a mirrored quad for the street
 * type at FIRE00's ordinal plus i, so consecutive sprites take consecutive types.
 */
package com.bravalix.paperrace.render;

import com.bravalix.paperrace.geometry.Vector3;

/** Particle pool. */
public final class ParticleEmitter {

    final int capacity = 64;
    int activeCount = 0;
    ShadowSprite[] particles = new ShadowSprite[capacity];
    int nextIndex = 0;

    public ParticleEmitter() {
        for (int i = 0; i < capacity; i++) {
            this.particles[i] = new ShadowSprite(new Vector3(0.5f, 0.0f, 0.5f));
            int textureIndex = LevelStatus.FIRE00.ordinal() + i; // Offset from the first fire texture.
            this.particles[i].updateQuadMirrored(StreetGenerator.typeAt(textureIndex));
        }
    }

}
