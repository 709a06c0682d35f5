/*
 * Router provider for remote log shipping: init takes the endpoint, project, store, access key
 * pair and an optional topic, addLog sends either a key-value map or a single tag and content, and
 * updateUsername syncs the user name.
 */
package com.acme.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface SlsService : IProvider {

    /**
     * 初始化SLS
     */
    fun init(
        context: Context, endpoint: String, project: String,
        store: String, accessKeyId: String,
        accessKeySecret: String, topic: String = "FenbeRix-SLS"
    )

    /**
     * 上传日志
     */
    fun addLog(logs: Map<String, String>)

    /**
     * 上传日志
     */
    fun addLog(tag: String, content: String)

    /**
     * 同步用户名
     */
    fun updateUsername(username: String)
}
