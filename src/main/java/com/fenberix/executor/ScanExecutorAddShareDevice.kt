/*
 * Handles scanned share-device codes. verify accepts content that carries the share prefix.
 * executor takes the text after that prefix as a share key, logs an analytics event and routes to
 * the add-share-device screen with the key. It finishes the scanning activity when the route is
 * found or arrives.
 */
package com.fenberix.executor

import android.app.Activity
import com.acme.service.ScanExecutorService
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.analytics.Mobclicker
import kotlin.text.Regex

/**
 *
 * 描    述：添加共享设备
 */
class ScanExecutorAddShareDevice : ScanExecutorService {
    /**
     * Accepts only whole-string matches starting with "fenberix_share_device:".
     */
    override fun verify(url: String): Boolean {
        return url.matches(Regex("fenberix_share_device:(.*)"))
    }

    override fun executor(activity: Activity, content: String): Boolean {
        // find() matches anywhere, so the key is everything after the first "fenberix_share_device:"
        // on that line.
        val pattern = "fenberix_share_device:(.*)".toPattern()
        val matcher = pattern.matcher(content)
        if (matcher.find()) {
            // For "fenberix_share_device:abc" the key is "abc"; an empty suffix yields an empty
            // key that is still sent.
            val key = matcher.group(1)
            Mobclicker.onEvent("com.scan.0.share")
            ARouter.getInstance()
                .build("/AddShareDevice/activity")
                .withString("shareKey", key)
                .navigation(
                    activity,
                    object : NavigationCallback {
                        override fun onFound(postcard: Postcard) {
                            activity.finish()
                        }

                        override fun onLost(postcard: Postcard) {}
                        override fun onInterrupt(postcard: Postcard) {}
                        override fun onArrival(postcard: Postcard) {
                            activity.finish()
                        }
                    },
                )
        }
        // Reports the content as handled even when find() fails and nothing is routed.
        return true
    }
}
