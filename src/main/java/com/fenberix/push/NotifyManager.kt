/*
 * Registers the app's three notification channels on Android 8.0 and later, using fixed channel
 * ids that notifications are posted to. The call channel has high importance, vibration, lights
 * and a bundled ring sound. The device-info channel has default importance and the same vibration.
 * The system channel has low importance. Instances hold no state, and all the work is in the
 * companion function.
 */
package com.fenberix.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build

class NotifyManager(context: Context) {
    companion object {
        /**
         * On versions below Android 8.0 this does nothing, because notifications there need no
         * channel.
         */
        fun initNotificationChannelId(context: Context) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // android 8.0开始使用通道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 来电提醒通道
                val shenmouCallNotificationChannel = NotificationChannel(
                    "shenmou_call_notification_id",
                    "设备通话请求",
                    NotificationManager.IMPORTANCE_HIGH
                )
                // 开启震动
                shenmouCallNotificationChannel.enableVibration(true)
                // 开启指示灯，如果设备有的话
                shenmouCallNotificationChannel.enableLights(true)
                // 设置震动模式
                shenmouCallNotificationChannel.vibrationPattern = longArrayOf(0, 200, 60, 200)
                // The sound is addressed through an android.resource URI made from the package
                // name and the raw resource id.
                val uri = Uri.parse("android.resource://com.fenberix.cinmoore/" + R.raw.once_call_ring)
                shenmouCallNotificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT)
                // Creating a channel whose id already exists keeps the user-visible sound and
                // vibration settings it was first created with, so changes to them here only take
                // effect on a new install or id.
                notificationManager.createNotificationChannel(shenmouCallNotificationChannel)

                // 一般通知提醒通道
                val shenmouInfoNotificationChannel = NotificationChannel(
                    "shenmou_device_notification_id",
                    "设备信息通知",
                    NotificationManager.IMPORTANCE_DEFAULT
                )

                // 开启震动
                shenmouInfoNotificationChannel.enableVibration(true)
                // 设置震动模式
                shenmouInfoNotificationChannel.vibrationPattern = longArrayOf(0, 200, 60, 200)
                notificationManager.createNotificationChannel(shenmouInfoNotificationChannel)

                // 一般不会用到的通知提醒通道
                val sysNotification = NotificationChannel(
                    "shenmou_system_notification_id",
                    "设备系统信息通知",
                    NotificationManager.IMPORTANCE_LOW
                )
                // Low importance posts without sound, and this channel sets no vibration or
                // lights.
                notificationManager.createNotificationChannel(sysNotification)
            }
        }
    }
}
