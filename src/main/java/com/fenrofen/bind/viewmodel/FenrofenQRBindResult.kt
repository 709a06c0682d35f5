/*
 * Pairs QR bitmap generation state with binding state as one value.
 */
package com.fenrofen.bind.viewmodel

data class FenrofenQRBindResult(val progress: GenerateQrBitmapProgress, val bindProgress: BindDeviceProgress)
