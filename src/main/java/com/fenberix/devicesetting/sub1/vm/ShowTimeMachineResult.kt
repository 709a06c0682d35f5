/*
 * Shows one of two fixed toast messages, chosen by the success flag.
 */
package com.fenberix.devicesetting.sub1.vm

import com.fenberix.core.ui.Toasts

fun showTimeMachineResult(success: Boolean) {
    if (success) {
        Toasts.showToast("修改成功")
    } else {
        Toasts.showToast("修改失败")
    }
}
