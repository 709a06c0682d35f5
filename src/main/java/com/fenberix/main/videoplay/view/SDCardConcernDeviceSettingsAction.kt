/*
 * Builds a remembered click handler that hides the dialog through the passed flag, then routes to
 * the device settings subprocess screen with the SDCARD_MANAGE scene and this device's iotId.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

import com.alibaba.android.arouter.launcher.ARouter

@Stable
@Composable
internal fun remember199(iotId: String, showDialog: MutableState<Boolean>): () -> Unit {
    // Both values are keys, so a different iotId or state object rebuilds the lambda instead of
    // reusing a stale one.
    return remember(iotId, showDialog) {
        {
            showDialog.value = false
            ARouter.getInstance().build("/deviceSettings/subprocess/activity").withString(
                "scene",
                "SDCARD_MANAGE"
            ).withString("iotId", iotId).navigation()
        }
    }
}
