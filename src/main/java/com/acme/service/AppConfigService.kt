package com.acme.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface AppConfigService : IProvider{
    fun isDebug():Boolean
    val baseUrl:String
    val deviceId:String
    val env:String
    val appKey:String
    val appSecret:String
    val weChatAppId:String
    val appVersion:String
    /**
     * Unlike the other values here, this is nullable, so callers must handle a missing context.
     */
    val globalApplicationContext:Context?
    val aliIotAppKey:String
}
