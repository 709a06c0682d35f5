/*
 * Sends confirmed single taps to the optional click listener, with the player view as the clicked
 * view. Long presses and scale changes are ignored.
 */
package com.fenberix.player.playerback

import android.view.MotionEvent
import android.view.View

import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView

class ZoomClickListener2(
    private val onClickListener: View.OnClickListener?,
    private val view: VideoPlayerPreRollNormalProxyView
) :
    ZoomableTextureView.OnZoomableTextureListener {
    override fun onSingleTapConfirmed(
        v: ZoomableTextureView,
        event: MotionEvent
    ): Boolean {
        //ui响应
        onClickListener?.onClick(view)
        return true
    }

    /**
     * Returning true marks double taps as handled, even though nothing is done with them.
     */
    override fun onDoubleTap(v: ZoomableTextureView, e: MotionEvent): Boolean {
        return true
    }

    override fun onLongPress(v: ZoomableTextureView, e: MotionEvent) {
    }

    override fun onScaleChanged(v: ZoomableTextureView, scale: Float) {
    }
}
