// Stands in for the LinkVisual media SDK's zoomable video view: a TextureView that scales with two fingers and reports taps.
package com.aliyun.iotx.linkvisual.media.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

public class ZoomableTextureView extends TextureView {
    public interface OnZoomableTextureListener {
        default void onScaleChanged(ZoomableTextureView view, float scale) {}

        default boolean onSingleTapConfirmed(ZoomableTextureView view, MotionEvent e) { return false; }

        default boolean onDoubleTap(ZoomableTextureView view, MotionEvent e) { return false; }

        default void onLongPress(ZoomableTextureView view, MotionEvent e) {}
    }

    private float maxScale = 4f;
    private float scale = 1f;
    private OnZoomableTextureListener listener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaling;

    public ZoomableTextureView(Context context) {
        this(context, null);
    }

    public ZoomableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) { return true; }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleTapConfirmed(ZoomableTextureView.this, e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap(ZoomableTextureView.this, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) listener.onLongPress(ZoomableTextureView.this, e);
            }
        });
        scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public float getMaxScale() { return maxScale; }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        if (scale > maxScale) setScale(maxScale);
    }

    public float getScale() { return scale; }

    public void setScale(float value) {
        float s = Math.max(1f, Math.min(maxScale, value));
        if (s == scale) return;
        scale = s;
        setScaleX(s);
        setScaleY(s);
        if (listener != null) listener.onScaleChanged(this, s);
    }

    public void setOnZoomableTextureListener(OnZoomableTextureListener listener) { this.listener = listener; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaling.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }
}
