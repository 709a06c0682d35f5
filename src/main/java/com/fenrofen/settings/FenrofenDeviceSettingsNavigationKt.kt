@file:JvmName("FenrofenDeviceSettingsNavigationKt")

package com.fenrofen.settings

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.mhy.lib_fenrofen_ui.R

/**
 * Same value as the settings activity's private TAG, so both log under one tag.
 */
const val FENROFEN_TAG = "FenrofenSetting"

/**
 * Told whether a setting the page sent took; a setting that took is confirmed with a toast, as the
 * main page's switches do.
 */
val operate: (Boolean) -> Unit = {
    if (it) {
        Toasts.showToast(string(R.string.device_setting_operate_success))
    }
}
