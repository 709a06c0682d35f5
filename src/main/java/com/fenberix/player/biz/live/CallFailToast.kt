/*
 * Shows the live call failure string as a toast and leaves view model state unchanged.
 */
package com.fenberix.player.biz.live

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

internal suspend fun LivePlayerViewModel.showCallFailToast() {
    Toasts.showToast(string(R.string.live_live_call_fail))
}
