/*
 * Adds a JSON reader that turns a missing or null string field into an empty string.
 */
@file:JvmName("IDeviceDataServiceKt")

package com.acme.service

import com.alibaba.fastjson.JSONObject

fun JSONObject.getStringOrEmpty2(key: String) = getString(key) ?: ""
