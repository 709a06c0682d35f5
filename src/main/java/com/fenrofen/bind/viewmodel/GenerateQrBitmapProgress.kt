/*
 * QR bitmap generation states: initial, in progress, failed with a message, or succeeded carrying
 * the generated Bitmap.
 */
package com.fenrofen.bind.viewmodel

import android.graphics.Bitmap

sealed class GenerateQrBitmapProgress {

    class GenerateInit() : GenerateQrBitmapProgress()

    class GeneratingQrBitmapProgress() : GenerateQrBitmapProgress()

    class GenerateQrBitmapFail(val fail: String) : GenerateQrBitmapProgress()

    class GenerateQrBitmapSuccess(val bitmap: Bitmap) : GenerateQrBitmapProgress()

}
