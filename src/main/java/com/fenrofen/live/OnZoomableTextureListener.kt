package com.fenrofen.live

import android.view.MotionEvent
import android.view.SurfaceView

/**
 * Gesture callbacks for a zoomable SurfaceView. The tap callbacks return whether the event was
 * consumed. SimpleZoomableTextureListener supplies empty defaults.
 */
interface OnZoomableTextureListener {
    /**
     * 缩放状态切换
     *
     * @param surfaceView 缩放的view
     * @param scale       缩放大小
     */
    fun onScaleChanged(surfaceView: SurfaceView, scale: Float)

    /**
     * 右划/左划事件
     */
    fun onMove(x: Float, y: Float)

    /**
     * 双击事件
     *
     * @param v 点击的view
     * @param event 手势事件
     * @return 消费事件返回true，否则返回false
     */
    fun onDoubleTap(v: SurfaceView?, event: MotionEvent?): Boolean

    /**
     * 单击事件
     *
     * @param v      点击的view
     * @param event  手势事件
     * @return 消费事件返回true，否则返回false
     */
    fun onSingleTapConfirmed(v: SurfaceView?, event: MotionEvent?): Boolean

    /**
     * 长按事件
     *
     * @param surfaceView 点击的view
     * @param event       手势事件
     */
    fun onLongPress(surfaceView: SurfaceView, event: MotionEvent?)
}
