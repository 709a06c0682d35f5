/*
 * Reacts to a one-time call push. When the app is in the background, it posts a call notification
 * and wakes the screen. It then opens the call screen if the app is in the foreground or if the
 * permissions below allow a start from the background.
 */
package com.fenberix.push.handle

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.R
import com.fenberix.core.ext.safeToInt
import com.fenberix.core.extension.string
import com.fenberix.core.notification.showCallNotification
import com.fenberix.core.permission.PermissionUtils
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.OSUtils
import com.fenberix.core.util.ProcessUILifecycle
import com.fenberix.core.util.isScreenOn
import com.fenberix.core.util.wakeUpAndUnlock
import com.fenberix.lib.Logger

object OnceCallHelper {

    /**
     * 一次呼叫点击消息
     */
    fun handle(data: Map<String, Any?>) {
        val appForeground: Boolean = ProcessUILifecycle.getInstance().isAppForeground()
        Logger.d("HandleNotificationClick", "is app foreground: $appForeground")
        if (!appForeground) {
            //后台情况，显示通知
            showNotification(data)

            val application = GlobalProperties.application()
            if (!application.isScreenOn()) {
                application.wakeUpAndUnlock()
            }
        }
        // In the background without these permissions, only the notification is shown. On MIUI
        // both the overlay and background-start permissions are required, while elsewhere the
        // overlay permission alone is enough.
        if (appForeground) {
            goOnceCallActivity(data)
        } else if (OSUtils.isMiui()) { //小米手机单独处理，开了显示悬浮窗的话，在后台也可唤起Activity
            if (PermissionUtils.isGrantedDrawOverlays() && PermissionUtils.canBackgroundStart(
                    GlobalProperties.application()
                )
            ) {
                goOnceCallActivity(data)
            }
        } else { //非小米手机，开了显示悬浮窗的话，可强制唤起Activity
            if (PermissionUtils.isGrantedDrawOverlays()) {
                goOnceCallActivity(data)
            }
        }
    }

    /**
     * 显示通知
     */
    private fun showNotification(data: Map<String, Any?>) {
        val application = GlobalProperties.application()
        // The activity class is loaded by name, so Class.forName throws ClassNotFoundException if
        // that class is absent from the build.
        val i = Intent(
            application,
            Class.forName("com.fenberix.player.biz.oncecall.OnceCallActivity")
        )
        // Calling toString on a missing key yields the text "null", so every extra is always set.
        i.putExtra("iotId", data["iotId"].toString())
        i.putExtra("deviceId", data["deviceId"].toString())
        i.putExtra("nickName", data["nickName"].toString())
        i.putExtra("timestamp", data["timestamp"].toString())
        showCallNotification(
            application,
            i,
            "${data["nickName"]}" + string(R.string.oncecall_is_calling),
            data["timestamp"].safeToInt()
        )
    }

    /**
     * OnceCallHandler also calls this directly when checkForeground is false, which skips the
     * foreground and permission checks; missing keys are passed as the text null.
     */
    fun goOnceCallActivity(data: Map<String, Any?>) {
        ARouter.getInstance()
            .build("/oncecall/activity")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .withString("iotId", data["iotId"].toString())
            .withString("deviceId", data["deviceId"].toString())
            .withString("nickName", data["nickName"].toString())
            .withString("timestamp", data["timestamp"].toString())
            .navigation();
    }

}
