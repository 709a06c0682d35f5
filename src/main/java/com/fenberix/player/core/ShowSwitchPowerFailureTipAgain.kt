/*
 * Shows the same toast as showSwitchPowerFailureTip for the same arguments, written as nested
 * branches.
 */
package com.fenberix.player.core

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

fun showSwitchPowerFailureTipAgain(ensureOffline: Boolean, online: Boolean) {
    if (ensureOffline) {
        Toasts.showToast(string(R.string.live_play_switch_power_offline))
    } else {
        // Reached only when ensureOffline is false, so online alone decides between the
        // poor-network and too-quick texts.
        if (!online) {
            Toasts.showToast(string(R.string.live_live_camera_switch_network_poor))
        } else {
            Toasts.showToast(string(R.string.live_live_camera_switch_too_quick_tip))
        }
    }
}
