/*
 * Captures a SurfaceView region into a bitmap and checks whether a captured bitmap holds any
 * non-black pixel. copyPixelsToBitmap starts an asynchronous PixelCopy and returns the target
 * bitmap at once. The copy finishes later on listenerHandler, so a pixel check only makes sense
 * after that.
 */
package com.fenberix.core.util

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.view.PixelCopy
import android.view.SurfaceView
import kotlin.math.roundToInt

class BitmapUtil {
    companion object {
        fun isCaptureBitmapValid(bitmap: Bitmap): Boolean {
            var isValid = false

            for (w in 0 until bitmap.width) {
                for (h in 0 until bitmap.height) {
                    // Masking with 0x00FFFFFF drops alpha, so only RGB counts: 0xFF000000 gives 0
                    // and is black, while 0x00000001 is non-black.
                    if (0 != (bitmap.getPixel(w, h) and 0x00FFFFFF)) {
                        // 截屏图片有非纯黑色像素点，认为图片有效
                        isValid = true
                        break
                    }
                }

                if (isValid) {
                    break
                }
            }

            return isValid
        }

        fun copyPixelsToBitmap(
            surfaceView: SurfaceView,
            heightToWidthRatio: Float,
            listenerHandler: Handler
        ): Bitmap {
            val initWidth = surfaceView.width
            val initHeight = surfaceView.height

            // Picks a width for the height-to-width ratio, clamped to the surface width: height
            // 1920 with ratio 1.5 gives 1280, and a 1080-wide surface clamps it to 1080.
            var validWidth = (initHeight / heightToWidthRatio).roundToInt()
            if (validWidth >= initWidth) {
                validWidth = initWidth
            }

            // Centres the strip horizontally: a width of 1440 with validWidth 1280 gives startX
            // 80.
            val startX = (initWidth - validWidth) / 2

            val rawBitmap =
                Bitmap.createBitmap(validWidth, initHeight, Bitmap.Config.ARGB_8888)

            PixelCopy.request(
                surfaceView, Rect(startX, 0, startX + validWidth, initHeight), rawBitmap,
                object : PixelCopy.OnPixelCopyFinishedListener {
                    override fun onPixelCopyFinished(copyResult: Int) {
                    }
                },
                listenerHandler
            )

            return rawBitmap
        }
    }
}
