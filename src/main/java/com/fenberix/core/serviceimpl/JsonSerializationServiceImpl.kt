/*
 * Sends ARouter's three conversion calls straight to fastjson's static JSON.toJSONString and
 * JSON.parseObject. No context or setup is needed, so init does nothing.
 */
package com.fenberix.core.serviceimpl

import android.content.Context
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.fastjson.JSON
import java.lang.reflect.Type

/**
 * ARouter's SerializationService, which every syringe looks up: objects as JSON through fastjson.
 */
class JsonSerializationServiceImpl : SerializationService {
    override fun init(context: Context?) {}

    override fun object2Json(instance: Any?): String = JSON.toJSONString(instance)

    override fun <T> json2Object(input: String?, clazz: Class<T>?): T = JSON.parseObject(input, clazz)

    override fun <T> parseObject(input: String?, clazz: Type?): T = JSON.parseObject(input, clazz)
}
