/*
 * Runs when a notification popup is tapped. It reads the title, summary and extraMap extras, and
 * only when all three are present does it parse extraMap as JSON. The parsed map goes to
 * HandleNotificationClick.handle with false as the second argument, and then the activity closes
 * itself.
 */
package com.fenberix.push

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.huawei.hms.framework.common.Logger

/**
 * 通知点击后打开的页面，extraMap 是自定义的参数
 */

class PopupPushActivity : Activity() {
    companion object {
        const val TAG = "PopupPushActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 弹出框，点击回调
        if (intent != null
            && intent.extras != null) {
            val title = intent.getStringExtra("title")
            val summary = intent.getStringExtra("summary")

            if (title != null
                && summary != null){
                //点击处理
                var extraMap = intent.getStringExtra("extraMap")
                if (extraMap != null){
                    try {
                        // Malformed JSON or a failed cast is logged and swallowed, so the activity
                        // still finishes.
                        HandleNotificationClick.handle(JSON.parseObject(extraMap) as Map<String, String>, false)
                    }catch (e:Exception) {
                        Logger.i(TAG, "excep:"+ Log.getStackTraceString(e))
                    }
                }
            }

            // This runs even when title, summary or extraMap is missing, as long as the intent has
            // extras.
            finish()
        }
    }
}
