/*
 * Gives empty defaults for every zoom, move, tap and long-press callback, so a subclass overrides
 * only the ones it needs.
 */
package com.fenrofen.live

import android.view.MotionEvent
import android.view.SurfaceView

open class SimpleZoomableTextureListener : OnZoomableTextureListener {
    override fun onScaleChanged(surfaceView: SurfaceView, scale: Float) {
    }

    override fun onMove(x: Float, y: Float) {}
    /**
     * Both tap callbacks report the event as consumed.
     */
    override fun onDoubleTap(v: SurfaceView?, event: MotionEvent?): Boolean {
        return true
    }

    override fun onSingleTapConfirmed(v: SurfaceView?, event: MotionEvent?): Boolean {
        return true
    }

    override fun onLongPress(surfaceView: SurfaceView, event: MotionEvent?) {}
}
