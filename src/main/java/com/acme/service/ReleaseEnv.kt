/*
 * Supplies the production environment's fixed settings: the API, mall and H5 hosts, the gateway
 * key and secret, an app key and a security image name, with getEnv reporting ONLINE.
 */
package com.acme.service

class ReleaseEnv : IEnvResource {
    /**
     * Hosts are returned exactly as written, and only the API host ends with a slash, so callers
     * appending paths must handle the two forms differently.
     */
    private val httpsHost = "https://api-cn.vendor.example/"
    private val httpsMallHost = "https://mall-cn.vendor.example"
    private val httpsH5Host = "https://app-cn.vendor.example"

    override fun getH5Host(): String {
        return httpsH5Host
    }

    override fun getMALLHost(): String {
        return httpsMallHost
    }

    override fun getAPIHost(): String {
        return httpsHost
    }

    override fun getEnv(): Env {
        return Env.ONLINE
    }

    override fun getApiGateWayAppKey(): String {
        return "gW2oGmVnVlJED//gJc2xYg=="
    }

    override fun getApiGateWayAppSecret(): String {
        return "ULNclPhKSkwrG46iQBoritHnMi/zIy6CURwW0wDgQ7uql3T5zDp/qQ=="
    }

    override fun getAppKey(): String {
        return "YOUR_APP_KEY"
    }

    override fun getSecurityPNGName(): String {
        return "china_production"
    }
}
