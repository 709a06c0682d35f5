/*
 * ARouter provider contract that fetches navigation groups for two pages; the second list is
 * returned mutable so callers can edit it.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 服务器配置
 */
interface IServerConfigService : IProvider {

    suspend fun getAboutUsNavGroup(): List<NavGroupItem>
    suspend fun getMinePageNavGroup(): MutableList<NavGroupItem>
}
