/*
 * Shows the live_play_intercom_existed string as a toast; no view model state changes.
 */
package com.fenberix.player.biz.live

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R

/**
 * another user intercom exist
 */
internal suspend fun LivePlayerViewModel.showIntercomExistedToast() {
    Toasts.showToast(string(R.string.live_play_intercom_existed))
}
