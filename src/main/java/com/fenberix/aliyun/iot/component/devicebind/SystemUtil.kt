package com.fenberix.aliyun.iot.component.devicebind

import android.content.Context
import android.content.Intent
import android.provider.Settings

object SystemUtil {
    /**
     * Opens the system's location settings when setLocation is true, else the system settings.
     */
    fun toSystemSetting(context: Context, setLocation: Boolean) {
        val intent = Intent(if (setLocation) Settings.ACTION_LOCATION_SOURCE_SETTINGS else Settings.ACTION_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
