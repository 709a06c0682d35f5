/*
 * Router provider for tagged logging at the info, error and debug levels.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider

interface XlogService : IProvider {

    fun logi(tag: String, msg: String)

    fun loge(tag: String, msg: String)

    fun logd(tag: String, msg: String)

}
