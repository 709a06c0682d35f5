/*
 * Top-level helpers post this module's notifications: incoming call, general info, download
 * progress, download finished, error, and cancel by id. Each one looks up the NotificationManager,
 * builds with NotificationCompat on one of three fixed channel IDs, and posts under the caller's
 * id. Reusing an id replaces the notification shown under it, and cancelNotification removes it.
 * The channels are only referenced by ID here and are not created in this code.
 */
package com.fenberix.core.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fenberix.core.R
import com.fenberix.core.extension.string
import com.fenberix.core.util.GlobalProperties

/**
 * Call requests use this channel; the low channel carries progress notifications and the default
 * channel carries the rest.
 */
const val HIGH_CHANNEL_ID = "shenmou_call_notification_id"
const val HIGH_CHANNEL_NAME = "设备通话请求"

/**
 * 默认通知 ID
 */
const val DEFAULT_CHANNEL_ID = "shenmou_device_notification_id"
const val DEFAULT_CHANNEL_NAME = "设备信息通知"

const val LOW_CHANNEL_ID = "shenmou_system_notification_id"
const val LOW_CHANNEL_NAME = "设备系统信息通知"

@SuppressLint("UnspecifiedImmutableFlag")
 fun showCallNotification(context: Context, intent: Intent, content: String, id: Int) {
    // If the manager cannot be obtained, the apply block is skipped and nothing is posted.
    val notificationManager: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    notificationManager?.apply {

        // Using id as the request code keeps each call's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT puts the new intent's extras onto an existing matching
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The vibration pattern is 0 ms delay, 200 ms on, 60 ms off, 200 ms on.
        val notification = NotificationCompat.Builder(context, HIGH_CHANNEL_ID)
            .setContentTitle(string(R.string.app_name))
            .setContentText(content)
            .setSmallIcon(R.drawable.acme_icon)
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 200, 60, 200))
            .build()
        notificationManager.notify(id, notification)
    }
}

@SuppressLint("UnspecifiedImmutableFlag")
 fun showDefaultNotification(context: Context, id: Int, title: String = "", content: String = "", priority: Int = Notification.PRIORITY_DEFAULT) {
    val notificationManager: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    notificationManager?.apply {

        val notification = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.acme_icon)
            .setPriority(priority)
            .setVibrate(longArrayOf(0, 200, 60, 200))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
            .build()
        notificationManager.notify(id, notification)
    }
}

@SuppressLint("UnspecifiedImmutableFlag")
 fun showProcessNotification(context: Context, id: Int, title: String, content: String, process: Int, max: Int, action: Intent, priority: Int = Notification.PRIORITY_DEFAULT) {
    val notificationManager: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    notificationManager?.apply {

        // setProgress(max, process, max == -1) draws a determinate bar, for example max 100 and
        // process 40 gives 40 percent, while max -1 makes the bar indeterminate. Ongoing plus no
        // auto-cancel means the user cannot dismiss it, so it stays until replaced or cancelled by
        // id. The cancel action uses getService, so the action intent must target a service.
        val notification = NotificationCompat.Builder(context, LOW_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.acme_icon)
            .setPriority(priority)
            .setAutoCancel(false)
            .setOngoing(true)
            .addAction(R.drawable.acme_icon, string(R.string.cancel_download), PendingIntent.getService(context, id, action, PendingIntent.FLAG_IMMUTABLE))
            .setWhen(System.currentTimeMillis())
            .setProgress(max, process, max == -1)
            .build()
        notificationManager.notify(id, notification)
    }
}

@SuppressLint("UnspecifiedImmutableFlag")
fun showDoneNotification(context: Context, id: Int, title: String, content: String, intent: Intent, ongoing: Boolean = true, priority: Int = Notification.PRIORITY_DEFAULT) {

    val notificationManager: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    notificationManager?.apply {

        // Without FLAG_UPDATE_CURRENT, an existing PendingIntent with the same id and matching
        // intent is reused with its earlier extras.
        val pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.acme_icon)
            .setPriority(priority)
            .setAutoCancel(true)
            .setOngoing(ongoing)
            //当用户单击面板就可以调用该intent启动 activity
            .setContentIntent(pendingIntent)
            //将AutoCancel设为true后，当你点击通知栏的notification后，它会自动被取消消失，不设置的话点击消息后也不清除，但可以滑动删除
            .setWhen(System.currentTimeMillis())
            .build()
        // Sets the auto-cancel bit directly on the built notification's flags, alongside whatever
        // ongoing value was requested.
        notification.flags = notification.flags.or(Notification.FLAG_AUTO_CANCEL)
        notificationManager.notify(id, notification)
    }
}

@SuppressLint("UnspecifiedImmutableFlag")
fun showErrorNotification(context: Context, id: Int, title: String, priority: Int = Notification.PRIORITY_DEFAULT) {
    val notificationManager: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    notificationManager?.apply {

        // Has a title only, with no content text or tap intent, so tapping opens nothing.
        val notification = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.acme_icon)
            .setPriority(priority)
            .setAutoCancel(true)
            .setOngoing(false)
            .setWhen(System.currentTimeMillis())
            .build()
        notification.flags = notification.flags.or(Notification.FLAG_AUTO_CANCEL)
        notificationManager.notify(id, notification)
    }
}

fun cancelNotification(id:Int){
    // Uses the application context, so it can cancel an id posted by any of the functions above
    // without a caller-supplied context.
    NotificationManagerCompat.from(GlobalProperties.application()).cancel(id)
}
