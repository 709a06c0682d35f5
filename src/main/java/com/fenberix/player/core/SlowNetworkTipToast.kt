/*
 * Shows a short toast with the slow-network tip; it keeps no state, so each call shows it again.
 */
package com.fenberix.player.core

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

/**
 * 网络慢提示：弹出文本提示。
 */
internal class SlowNetworkTipToast {
    operator fun invoke() {
        Toasts.showToast(string(R.string.live_play_network_slow_tip))
    }
}
