/*
 * Shows a power-switch toast, choosing the string resource id in a private helper with the same
 * mapping as showPowerSwitchFeedback.
 */
package com.fenberix.player.biz.live

import androidx.annotation.StringRes
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

internal fun showPowerSwitchFeedbackRetry(ensureOffline: Boolean, online: Boolean) {
    Toasts.showToast(string(genPowSwitchToast(ensureOffline, online)))
}

@StringRes
private fun genPowSwitchToast(ensureOffline: Boolean, online: Boolean): Int {
    // ensureOffline takes priority, and online only matters when it is false.
    return if (ensureOffline) {
        R.string.live_play_switch_power_offline
    } else {
        if (!online) {
            R.string.live_live_camera_switch_network_poor
        } else {
            R.string.live_live_camera_switch_too_quick_tip
        }
    }
}
