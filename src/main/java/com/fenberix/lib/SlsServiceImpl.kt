/*
 * Implements SlsService by forwarding setup and entries to SlsManager and adding a userName field,
 * which is "none" until updateUsername is called.
 */
package com.fenberix.lib

import android.content.Context
import com.acme.service.SlsService

class SlsServiceImpl : SlsService {
    private var username: String? = null

    /**
     * This overload leaves SLS unset; only the overload with endpoint and keys calls
     * SlsManager.init.
     */
    override fun init(context: Context) {

    }

    override fun init(
        context: Context,
        endpoint: String,
        project: String,
        store: String,
        accessKeyId: String,
        accessKeySecret: String,
        topic: String
    ) {
        SlsManager.init(context, endpoint, project, store, accessKeyId, accessKeySecret, topic)
    }

    override fun updateUsername(username: String) {
        Logger.d("AppConfigV2", "username: $username")
        this.username = username
    }

    override fun addLog(tag: String, content: String) {
        val map = mutableMapOf<String, String>()
        map["userName"] = username ?: "none"

        map[tag] = content
        SlsManager.addLog(map)
    }

    /**
     * Here userName goes in last, so it overrides a caller's userName key; in the tag overload, a
     * tag named userName wins instead.
     */
    override fun addLog(logs: Map<String, String>) {
        val map = mutableMapOf<String, String>()
        map.putAll(logs)
        map["userName"] = username ?: "none"
        SlsManager.addLog(map)
    }
}
