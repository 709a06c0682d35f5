/*
 * Chooses one failure toast: ensureOffline wins, so true gives the offline text, otherwise online
 * false gives poor-network and true gives too-quick.
 */
package com.fenberix.player.core

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

fun showSwitchPowerFailureTip(ensureOffline: Boolean, online: Boolean) = Toasts.showToast(
    string(
        if (ensureOffline) R.string.live_play_switch_power_offline else if (!online) R.string.live_live_camera_switch_network_poor else R.string.live_live_camera_switch_too_quick_tip
    )
)
