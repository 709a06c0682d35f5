/*
 * Callback that clears the dialog flag and opens a fixed store page through the in-app web view
 * route.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.runtime.MutableState

import com.alibaba.android.arouter.launcher.ARouter

/**
 * File-private constant, so every invocation opens the same store page and no other action uses
 * it.
 */
private const val SDCARD_URL = "https://shop.example/store.html?from=app"

internal class SDCardConcernShopAction(
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
        // The shop page opens once, in the in-app web view.
        ARouter.getInstance().build("/webview/activity")
            .withString("uri", SDCARD_URL).navigation()
    }
}
