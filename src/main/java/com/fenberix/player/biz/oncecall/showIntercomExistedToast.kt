/*
 * Shows a long toast with the player's intercom-already-existed message, taken from string
 * resources.
 */
package com.fenberix.player.biz.oncecall

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

fun showIntercomExistedToast() {
  Toasts.showToastLong(string(R.string.live_play_intercom_existed))
}
