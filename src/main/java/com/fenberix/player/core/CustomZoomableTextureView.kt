/*
 * Zoomable texture view whose maximum scale starts at 1 and can be switched by callers.
 */
package com.fenberix.player.core

import android.content.Context
import android.util.AttributeSet
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView

class CustomZoomableTextureView constructor(context: Context?, attrs: AttributeSet?) : ZoomableTextureView(context!!, attrs) {

    init {
        setMaxScale(1f)
    }

    /**
     * Passing true sets maximum scale 1, and passing false allows up to 4.
     */
    fun setZoomDisable(disable: Boolean) {
        if (disable) {
            setMaxScale(1f)
        } else {
            setMaxScale(4f)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setMaxScale(1f)
    }

}
