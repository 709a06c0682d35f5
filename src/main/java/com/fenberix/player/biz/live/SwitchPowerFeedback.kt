/*
 * Picks one of three power-switch toast messages from two flags and shows it.
 */
package com.fenberix.player.biz.live

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

internal fun showPowerSwitchFeedback(ensureOffline: Boolean, online: Boolean) {
    Toasts.showToast(
        string(
            if (ensureOffline) {
                R.string.live_play_switch_power_offline
            } else {
                // Reached only when ensureOffline is false; for example, online true gives the
                // too-quick tip.
                if (!online) {
                    R.string.live_live_camera_switch_network_poor
                } else {
                    R.string.live_live_camera_switch_too_quick_tip
                }
            }
        )
    )
}
