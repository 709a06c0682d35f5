/*
 * Extends the player's GL surface view with pinch-zoom, tap and drag gestures, reporting each to
 * an optional listener. Every touch goes to the parent view first, then to a scale detector and a
 * gesture detector. The scale detector keeps a running zoom factor, floored at 1. The gesture
 * detector forwards confirmed single taps and scroll deltas. The init override sets up a GLES 2
 * context and an inner renderer that logs, rather than passes on, anything thrown while drawing a
 * frame.
 */
package com.fenrofen.live

import android.content.Context
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.dormelin.ppsplayer.PPSGLSurfaceView
import com.fenberix.lib.Logger
import javax.microedition.khronos.opengles.GL10

open class AcmeZoomableGLSurfaceView(context: Context) : PPSGLSurfaceView(context) {

    /**
     * Cumulative zoom across all pinch gestures; it never drops below 1 and has no upper bound.
     */
    var saveScale = 1f
    var scaleGestureDetector: ScaleGestureDetector
    var gestureDetector: GestureDetector
    var onZoomableTextureListener: OnZoomableTextureListener? = null

    init {
        scaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector?): Boolean {
                Logger.info(TAG, "scaleFactor:" + detector?.scaleFactor)
                // Each callback multiplies in the step factor, so steps of 1.2 then 1.5 give 1.8;
                // a null detector leaves the value unchanged.
                saveScale *= detector?.scaleFactor ?: 1f
                // Pinching in below the unzoomed size snaps back, e.g. 1.2 times 0.5 gives 0.6,
                // stored as 1.
                if (saveScale <= 1f) {
                    saveScale = 1f
                }
                Logger.info(TAG, "saveScale:" + saveScale)
                onZoomableTextureListener?.onScaleChanged(this@AcmeZoomableGLSurfaceView, saveScale)
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                return true
            }
        })
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                onZoomableTextureListener?.onSingleTapConfirmed(this@AcmeZoomableGLSurfaceView, e)
                return true
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                // X is negated so positive values follow the finger to the right; Y keeps the
                // detector's sign, positive when the finger moves up.
                onZoomableTextureListener?.onMove(-distanceX, distanceY)
                return true
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Both detectors see every event after the parent does, and returning true keeps the rest
        // of each gesture arriving here.
        super.onTouchEvent(event)
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * Skipped in the layout editor; the client version must be set before setRenderer.
     */
    override fun init(context: Context) {
        if (!isInEditMode()) {
            this.setEGLContextClientVersion(2)
            // PPS Render
            renderer = AcmePPSRenderer()
            setRenderer(renderer)

            // Reset the parent's private "playing" flag
            val ppsGLSViewParent = PPSGLSurfaceView::class.java
            // Looked up by exact name through reflection, so this throws if the parent declares no
            // such field.
            val ppsGLSGetPToField = ppsGLSViewParent.getDeclaredField("playing")
            ppsGLSGetPToField.isAccessible = true
            ppsGLSGetPToField.set(this, false)

            getSurfaceTexture()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.info(TAG, "onDetachedFromWindow")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.info(TAG, "onAttachedToWindow")
    }

    inner class AcmePPSRenderer : PPSGLSurfaceView.PPSRenderer() {
        val TAG = "AcmePPSRenderer"
        /**
         * Any throwable from the parent's draw is logged and swallowed instead of leaving this
         * method.
         */
        override fun onDrawFrame(gl: GL10?) {
            try {
                super.onDrawFrame(gl)
            } catch (e: Throwable) {
                Logger.info(TAG, "excep:" + Log.getStackTraceString(e))
            }
        }
    }

}
