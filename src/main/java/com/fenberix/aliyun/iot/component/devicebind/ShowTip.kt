package com.fenberix.aliyun.iot.component.devicebind

import com.fenberix.core.ui.Toasts

/**
 * Kinds of tip the Wi-Fi pages show.
 */
enum class CustomToast {
    TOAST_ERROR
}

/**
 * Shows msg to the user as a toast; an error tip stays up longer.
 */
fun ShowTip(msg: String, type: CustomToast) {
    when (type) {
        CustomToast.TOAST_ERROR -> Toasts.showToastLong(msg)
    }
}
