// Stands in for the fenrofen camera SDK's player view (not served): a GL surface the camera video is drawn on
// (no video here), with its zoom and pan.
package com.dormelin.ppsplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PPSGLSurfaceView extends GLSurfaceView {
    public PPSRenderer renderer;
    private boolean playing;
    private SurfaceTexture surfaceTexture;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    public PPSGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public PPSGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void zoom(float scale) {
        this.scale = scale;
    }

    public void move(float x, float y) {
        offsetX += x;
        offsetY += y;
    }

    public static class PPSRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }
    }
}
