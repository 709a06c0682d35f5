/*
 * Receives taps on vendor push notifications and forwards the payload text to
 * IFenroFenService.handleMessage, then closes. On vivo it forwards the "vivo_msg" extra. On OPPO
 * or Huawei it packs the extras into one JSON object. On every device it also forwards "alter_msg"
 * when that extra is present.
 */
package com.fenberix.push

import android.app.Activity
import android.os.Bundle
import com.acme.service.exts.service
import com.acme.service.fenrofen.IFenroFenService
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.util.OSUtils
import com.fenberix.lib.Logger

class VivoPushActivity : Activity() {
    companion object {
        private const val TAG = "VivoPushActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (OSUtils.isVivo()) {
            val uuid = intent.getStringExtra("vivo_push_messageId")
            Logger.error(TAG, "message id: $uuid")

            // vivo推送透传消息
            val message = intent.getStringExtra("vivo_msg")
            if (message != null) {
                // When no service implementation is found, the message is dropped.
                service(IFenroFenService::class.java)?.handleMessage(message)
            }
        } else if (OSUtils.isOppo() || OSUtils.isHUAWEI()) {
            // 把所有 extra 打包成 JSON 交给服务处理
            val messageData = JSONObject()
            val extras = intent.extras
            if (extras != null) {
                val keySet: Set<String>? = extras.keySet()

                if (keySet != null) {
                    for (key in keySet) {
                        // Non-string extras come back as null. fastjson leaves null values out by
                        // default, so extras {a:"x", n:5} serialize as {"a":"x"}.
                        messageData[key] = intent.getStringExtra(key)
                    }
                }
            }
            // This is sent even when the intent has no extras, in which case the text is "{}".
            service(IFenroFenService::class.java)?.handleMessage(messageData.toJSONString())
        }
        // 通知点击携带的自定义消息
        val message1 = intent.getStringExtra("alter_msg")
        if (message1 != null) {
            service(IFenroFenService::class.java)?.handleMessage(message1)
        }

        finish()
    }
}
