// Stand-in for the host's missing GPU: GPUImage's off-screen PixelBuffer without EGL. It runs the
// renderer (the filter code, whose GLES20 calls do nothing here) and returns a blank bitmap of the
// asked size: no pixels are filtered.
package com.welvotec.riatech.welvotec.host;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

@Implements(PixelBuffer.class)
public class ShadowPixelBuffer {
    private int width;
    private int height;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    @Implementation
    protected Bitmap getBitmap() {
        renderer.onDrawFrame(null);
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Nothing is released, since no EGL context exists.
     */
    @Implementation
    protected void destroy() {
    }
}
