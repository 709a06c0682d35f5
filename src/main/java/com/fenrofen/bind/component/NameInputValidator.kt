/*
 * Change handler for the name field. It accepts only text that has no emoji and whose
 * totalCalculateLength is at most 40. Rejected input leaves the state unchanged and shows a tip
 * toast.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.MutableState
import com.fenberix.core.extension.string
import com.fenberix.core.extension.totalCalculateLength
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.containsEmoji

class NameInputValidator(private val nameState: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(it: String) {
        val tipResId = when {
            containsEmoji(it) -> com.fenberix.core.R.string.common_input_emoji_tip
            it.totalCalculateLength() > 40 -> com.mhy.lib_fenrofen_ui.R.string.wifi_bind_device_length_limit_tip
            else -> {
                // Valid input is stored, and the early return skips the toast below.
                nameState.value = it
                return
            }
        }
        Toasts.showToast(string(tipResId))
    }
}
