/*
 * Answers two permission checks for the app: whether it may draw overlays, and whether starting
 * activities from the background is allowed for its package. Both log their answer and return a
 * Boolean. Neither asks the user for anything.
 */
package com.fenberix.core.permission

import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.provider.Settings

import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger

import java.lang.reflect.Method

object PermissionUtils {
    private const val TAG = "PermissionUtils"

    /**
     * 是否开启覆盖权限
     */
    fun isGrantedDrawOverlays(): Boolean {
        var overlays = true
        // Before API 23 (M) the overlay permission comes with install, so only newer releases ask
        // Settings.
        overlays = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(GlobalProperties.application())
        } else {
            true
        }
        Logger.d(TAG, "isGrantedDrawOverlays: $overlays")
        return overlays
    }

    /**
     * Android 对于在后台启动 Activity 的行为做了一些限制
     */
    fun canBackgroundStart(context: Context): Boolean {
        var canStart = true
        try {
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE)
            val clazz: Class<out Any>? = (appOpsManager as? AppOpsManager)?.javaClass
            // checkOpNoThrow is looked up by reflection. If the service is not an AppOpsManager,
            // method and result stay null and the check below yields false.
            val method: Method? = clazz?.getMethod(
                "checkOpNoThrow",
                Int::class.java,
                Int::class.java,
                String::class.java
            )
            val result = method?.invoke(
                appOpsManager,
                10021, // app-op code queried for starting activities from the background
                Binder.getCallingUid(),
                context.packageName
            )
            // Only MODE_ALLOWED counts. An exception thrown above, such as a missing method, skips
            // this line and leaves the default true.
            canStart = result is Int && result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "Error: " + e.message)
        }
        Logger.d(TAG, "canBackgroundStart: $canStart")
        return canStart
    }
}
