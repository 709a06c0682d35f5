/*
 * Shows a toast from a string resource saying that an intercom session already exists.
 */
package com.fenberix.player.core

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

internal fun DeviceGroupViewModel.showIntercomExistedToast() {
    Toasts.showToast(string(R.string.live_play_intercom_existed))
}
