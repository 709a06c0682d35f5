/*
 * Opens the work mode change screen for a push whose ActionId is the string "1", passing iotId and
 * nickName along. If a UI activity already exists, it navigates there directly. Otherwise it
 * starts the main activity first and opens the work mode screen on top of it after a delay.
 */
package com.fenberix.push.handle

import android.content.Intent
import com.acme.service.ActivityService
import com.acme.service.exts.service
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeviceNotifyChangeWorkMode : INotificationClickHandler {

    val TAG = "DeviceNofityChangeWorkMode"

    /**
     * This is plain equality with a String, so a numeric 1 does not match.
     */
    override fun canHandle(data: Map<String, Any?>): Boolean =
        data["ActionId"] == "1"

    override fun handle(data: Map<String, Any?>, checkForeground: Boolean) {
        val iotId = data["iotId"] as String?
        val nickName = data["nickName"] as String?
        val activityService = service(ActivityService::class.java)
        if (activityService != null && activityService.isExistUIActivity()) {
            Logger.info(TAG, "isExistUIActivity")
            ARouter.getInstance().build("/WorkModelChange/activity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("iotId", iotId)
                .withString("nickName", nickName)
                .navigation()
        } else {
            Logger.info(TAG, "not isExistUIActivity")
            ARouter.getInstance().build("/main/activity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
            // 延迟1秒再跳转到工作模式切换页面
            CoroutineScope(Dispatchers.IO).launch {
                delay(1000)
                ARouter.getInstance().build("/WorkModelChange/activity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withString("iotId", iotId)
                    .withString("nickName", nickName)
                    .navigation()
            }
        }
    }

}
