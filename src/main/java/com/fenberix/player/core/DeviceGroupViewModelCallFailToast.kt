/*
 * Shows a toast from a string resource saying that the call failed.
 */
package com.fenberix.player.core

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

internal fun DeviceGroupViewModel.showCallFailToast() {
    Toasts.showToast(string(R.string.live_live_call_fail))
}
