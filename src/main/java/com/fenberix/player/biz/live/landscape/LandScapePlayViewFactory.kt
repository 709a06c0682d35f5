/*
 * Ignores the supplied Context and returns the ZoomableTextureView given at construction, so every
 * call yields that same view instance.
 */
package com.fenberix.player.biz.live.landscape

import android.content.Context

import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView

private class LandScapePlayViewFactory(private val playView: ZoomableTextureView) :
    (Context) -> ZoomableTextureView {
    override fun invoke(it: Context): ZoomableTextureView {
        return playView
    }
}
