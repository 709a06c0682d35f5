/*
 * Handles an incoming call message given as a key-value map. If the app is in the background, it
 * posts a call notification and wakes the screen, then tries to open the call screen directly when
 * permissions allow. If the app is in the foreground, it opens the screen at once. Screen data is
 * read from the map with toString, so a missing key arrives as the text "null".
 */
package com.fenberix.core.notification

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.R
import com.fenberix.core.ext.safeToInt
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionUtils
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.OSUtils
import com.fenberix.core.util.ProcessUILifecycle
import com.fenberix.core.util.isScreenOn
import com.fenberix.core.util.wakeUpAndUnlock
import com.fenberix.lib.Logger

object OnceCallHelper {
    fun handle(data: Map<String, Any?>) {

            // The foreground state decides both whether a notification is posted and which
            // permissions are needed to open the screen.
            val isForeground = ProcessUILifecycle.getInstance().isAppForeground
            Logger.d("HandleNotificationClick", "is app foreground: $isForeground")

                // The notification is posted first, so the user still has a way in if the direct
                // launch below is refused.
                if (!isForeground) {
                    showNotification(data)
                    val context = GlobalProperties.application()
                    //若熄灭屏幕，进行处理
                    if (!isScreenOn(context)) {
                        wakeUpAndUnlock(context)
                    }
                }
                if (isForeground) {
                    goOnceCallActivity(data)
                } else {
                    // On MIUI, both the draw-overlay permission and the background-start
                    // permission are required; elsewhere, draw-overlay alone is enough. If a check
                    // fails, only the notification remains.
                    if (OSUtils.isMiui()) {
                        if (PermissionUtils.isGrantedDrawOverlays() &&
                                PermissionUtils.canBackgroundStart(GlobalProperties.application())
                        ) {
                            goOnceCallActivity(data)
                        }
                    } else {
                        if (PermissionUtils.isGrantedDrawOverlays()) {
                            goOnceCallActivity(data)
                        }
                    }
                }


    }

    /**
     * The "dest" value must be a fully qualified activity class name, because Class.forName throws
     * if it cannot be found. The notification id comes from the timestamp, so two calls with the
     * same timestamp share one notification.
     */
    private fun showNotification(data: Map<String, Any?>) {
        val context = GlobalProperties.application()

        //创建通知栏
        val intent = Intent(context, Class.forName(data["dest"].toString()))
        intent.putExtra("iotId", data["iotId"].toString())
        intent.putExtra("deviceId", data["deviceId"].toString())
        intent.putExtra("nickName", data["nickName"].toString())
        intent.putExtra("timestamp", data["timestamp"].toString())
        intent.putExtra("msgID", data["msgID"].toString())
        showCallNotification(
                context,
                intent,
                data["nickName"].toString() + string(R.string.oncecall_is_calling),
                data["timestamp"].safeToInt()
        )
    }

    fun goOnceCallActivity(data: Map<String, Any?>) {
        // The "route" value picks the ARouter destination. NEW_TASK is set because this may run
        // from the application context rather than from an activity.
        ARouter.getInstance().build(data["route"].toString())
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("iotId", data["iotId"].toString())
                .withString("deviceId", data["deviceId"].toString())
                .withString("nickName", data["nickName"].toString())
                .withString("timestamp", data["timestamp"].toString())
                .withString("msgID", data["msgID"].toString()).navigation()
    }


}
