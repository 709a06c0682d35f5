/*
 * Contract for per-environment hosts, keys and gateway credentials; the extension properties below
 * simply delegate to these getters. getAppKey has a default body that returns a constant string.
 */
package com.acme.service

interface IEnvResource {
    fun getAPIHost(): String
    fun getH5Host(): String
    fun getMALLHost(): String
    fun getAppKey(): String = "YOUR_APP_KEY"
    fun getEnv(): Env
    fun getSecurityPNGName(): String
    fun getApiGateWayAppKey(): String
    fun getApiGateWayAppSecret(): String
}

val IEnvResource.h5Host: String get() = getH5Host()
val IEnvResource.MALLHost: String get() = getMALLHost()
val IEnvResource.appKey: String get() = getAppKey()
