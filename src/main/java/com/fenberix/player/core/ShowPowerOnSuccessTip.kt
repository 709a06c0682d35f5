/*
 * Shows a toast built from the camera-open success string resource.
 */
package com.fenberix.player.core

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

fun showPowerOnSuccessTip() {
    Toasts.showToast(string(R.string.live_live_camera_open_success_tip))
}
