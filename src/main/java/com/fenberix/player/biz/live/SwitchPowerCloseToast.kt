/*
 * Shows a toast with the camera close success string from resources.
 */
package com.fenberix.player.biz.live

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

internal fun showPowerCloseToast() {
    Toasts.showToast(string(R.string.live_live_camera_close_success_tip))
}
