/*
 * Implements IMobclick on the Umeng SDK: init configures it with a fixed key and channel and turns
 * on SDK logging, page calls pass straight to MobclickAgent, and events are sent against the
 * application context, with parameterised events also written to the debug log.
 */
package com.fenberix.core.analytics

import android.content.Context

import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class UMengMobclick : IMobclick {
    /**
     * Events use this application context, not the Context passed to init.
     */
    private val context = GlobalProperties.application()
    private val appkey = "YOUR_UMENG_APP_KEY"
    private val channel = "localTest"

    override fun init(context: Context) {
        UMConfigure.preInit(context, appkey, channel)
        UMConfigure.init(context, appkey, channel, 1, "")
        UMConfigure.setLogEnabled(true)
    }

    override fun onPageStart(name: String) {
        MobclickAgent.onPageStart(name)
    }

    override fun onPageEnd(name: String) {
        MobclickAgent.onPageEnd(name)
    }

    override fun onEvent(event: String) {
        MobclickAgent.onEvent(context, event)
    }

    override fun onEvent(event: String, params: Map<String, String>) {
        Logger.d("UMengMobclick", "event: $event, params: $params")
        MobclickAgent.onEvent(context, event, params)
    }


}
