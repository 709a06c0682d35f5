/*
 * Decodes a QR code from a still Bitmap with ZXing and reports the text or the failure through the
 * given callback. The reader gets its hints first, then decodes the image once.
 */
package com.fenberix.scan

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.camera.BitmapLuminanceSource
import com.uuzuche.lib_zxing.decoding.DecodeFormatManager
import java.util.Hashtable
import java.util.Vector

class CodeUtil {

    companion object {
        /**
         * Runs on the caller's thread, and every outcome goes to the callback. If analyzeCallback
         * is null, the result is dropped.
         */
        fun analyzeBitmap(bitmap: Bitmap, analyzeCallback: CodeUtils.AnalyzeCallback?) {
            val multiFormatReader = MultiFormatReader()

            // 尝试解析bitmap
            var result: Result? = null
            val hints = Hashtable<DecodeHintType, Any>(2)
            // 获得解析格式（可选）
            var decodeFormats =
                Vector<BarcodeFormat>() // 未指定时只扫描二维码格式
            // decodeFormats is created empty just above, so this branch always runs and the reader
            // only ever looks for the QR formats.
            if (decodeFormats.isEmpty()) {
                decodeFormats = Vector()
                decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS)
            }
            hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
            // TRY_HARDER makes ZXing spend more time searching the image, which suits a single
            // photo better than a live preview.
            hints[DecodeHintType.TRY_HARDER] = java.lang.Boolean.TRUE
            multiFormatReader.setHints(hints)
            // 开始对图像资源解码
            try {
                // decodeWithState uses the hints set on the reader above. When no code is found,
                // ZXing throws, result stays null and the failure callback fires.
                result = multiFormatReader.decodeWithState(
                    BinaryBitmap(
                        HybridBinarizer(
                            BitmapLuminanceSource(
                                bitmap
                            )
                        )
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (result != null) {
                analyzeCallback?.onAnalyzeSuccess(bitmap, result.text)
            } else {
                analyzeCallback?.onAnalyzeFailed()
            }
        }
    }

}
