// Stand-in for the host's missing GPU: a GLSurfaceView whose GL thread has no EGL. Each
// requestRender runs the renderer on that thread (the filter code, whose GLES20 calls do nothing
// here), so GPUImage's waits and GPUImageView.capture return. No pixels are filtered.
package com.welvotec.riatech.welvotec.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(GLSurfaceView.class)
public class ShadowRenderingGLSurfaceView extends ShadowGLSurfaceView {
    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private ExecutorService glThread;
    private boolean surfaceCreated;
    private int width = -1;
    private int height = -1;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        glThread = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "GLThread");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * This is ignored: frames run only on requestRender, never continuously as GLSurfaceView's
     * default mode does.
     */
    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void requestRender() {
        glThread.execute(this::drawFrame);
    }

    private void drawFrame() {
        if (!surfaceCreated) {
            renderer.onSurfaceCreated(null, null);
            surfaceCreated = true;
        }
        if (view.getWidth() != width || view.getHeight() != height) {
            width = view.getWidth();
            height = view.getHeight();
            renderer.onSurfaceChanged(null, width, height);
        }
        renderer.onDrawFrame(null);
    }
}
