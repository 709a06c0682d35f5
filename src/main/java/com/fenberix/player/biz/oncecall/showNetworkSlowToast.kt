/*
 * Shows a short toast with the player's slow-network tip, taken from string resources.
 */
package com.fenberix.player.biz.oncecall

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

fun showNetworkSlowToast() {
  Toasts.showToast(string(R.string.live_play_network_slow_tip))
}
