/*
 * Shows a short toast from string resources saying the network is slow.
 */
package com.fenberix.player.biz.live

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

/**
 * 显示网络较慢的提示
 */
internal suspend fun LivePlayerViewModel.showNetworkSlowTip() {
    Toasts.showToast(string(R.string.live_play_network_slow_tip))
}
