/*
 * ARouter navigation callback that reacts only when no route matches the postcard, telling the
 * user to upgrade the app; the found, arrival and interrupt events do nothing.
 */
package com.fenberix.devicesetting.viewmodel

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.devicesetting.R

/**
 * 跳转失败回调：路由未找到时提示升级应用
 */
class NavigationFailureCallback : NavigationCallback {
    override fun onFound(postcard: Postcard) {
    }

    /**
     * Called when no route matches, so the current app cannot open this page.
     */
    override fun onLost(postcard: Postcard) {
        Toasts.showToast(string(R.string.common_please_upgrade_apk))
    }

    override fun onArrival(postcard: Postcard) {
    }

    override fun onInterrupt(postcard: Postcard) {
    }
}
