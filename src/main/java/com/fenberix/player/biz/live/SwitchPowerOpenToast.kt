/*
 * Shows a toast with the camera open success string from resources.
 */
package com.fenberix.player.biz.live

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

internal fun showPowerOpenToast() {
    Toasts.showToast(string(R.string.live_live_camera_open_success_tip))
}
