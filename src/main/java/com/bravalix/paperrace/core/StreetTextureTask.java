/*
 * Loads the street texture through the owner's TextureLoader on the GL context it was given and
 * stores the texture id in StreetGenerator.index. GameRenderer calls run() directly on the GL
 * thread.
 */
package com.bravalix.paperrace.core;

import com.bravalix.paperrace.render.StreetGenerator;

import javax.microedition.khronos.opengles.GL10;

final class StreetTextureTask implements Runnable {

    final GameRenderer owner;
    private final GL10 gl;

    StreetTextureTask(GameRenderer renderer, GL10 gl) {
        super();
        owner = renderer;
        this.gl = gl;
    }

    @Override
    public final void run() {
        int textureId = owner.textureLoader.loadTexture(gl, owner.context);
        StreetGenerator.getInstance();
        StreetGenerator.index = textureId;
    }
}
