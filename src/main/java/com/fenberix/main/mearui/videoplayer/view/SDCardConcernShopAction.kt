package com.fenberix.main.mearui.videoplayer.view

import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.util.GlobalProperties

private const val SDCARD_URL = "https://shop.example/store.html?from=app"

internal class SDCardConcernShopAction(
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
        // The same URL is first loaded in the in-app web view.
        ARouter.getInstance().build("/webview/activity")
            .withString("uri", SDCARD_URL).navigation()

        // Also opens the shop page outside the app
        val intent = Intent("android.intent.action.VIEW", Uri.parse(SDCARD_URL))
        // Required because the start comes from the application context, not an Activity; without
        // it Android throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        GlobalProperties.application().startActivity(intent)
    }
}
