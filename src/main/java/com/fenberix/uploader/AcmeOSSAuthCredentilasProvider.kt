/*
 * Builds OSS federation (STS) credentials from a JSON object given at construction. Each
 * getFederationToken call reads the four token fields again, and any that are missing become empty
 * strings.
 */
package com.fenberix.uploader

import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken

class AcmeOSSAuthCredentilasProvider(val data: JSONObject) : OSSFederationCredentialProvider() {
    /**
     * With no argument the JSON is empty, so every token field falls back to an empty string.
     */
    constructor() : this(JSONObject())
    override fun getFederationToken(): OSSFederationToken {
        val securityToken = data.getString("stsToken")?:""
        val expire = data.getString("expiration")?:""
        val accessKeySecret = data.getString("accessKeySecret")?:""
        val accessKeyId = data.getString("accessKeyId")?:""
        return OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expire)
    }
}
