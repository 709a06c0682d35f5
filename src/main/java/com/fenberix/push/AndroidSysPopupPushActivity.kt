package com.fenberix.push

import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.fenberix.lib.Logger

class AndroidSysPopupPushActivity : AndroidPopupActivity() {
    override fun onSysNoticeOpened(title: String, summary: String, extMap: Map<String, String>?) {
        // finally closes the activity even if handling throws; clicks arriving here skip the
        // foreground check.
        try {
            Logger.info("PopupPushActivity", "onSystemNoticeOpened:$title:$summary:${extMap?.get("url")}")
            HandleNotificationClick.handle(extMap, false)
        } finally {
            finish()
        }
    }
}
