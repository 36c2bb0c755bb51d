// Stands in for the device's GL surface: a Robolectric shadow of android.opengl.GLSurfaceView that
// keeps the renderer instead of starting a GL thread, so the caller drives the renderer itself.
package com.bravalix.paperrace.device;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGlSurfaceView extends ShadowSurfaceView {
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }
}
