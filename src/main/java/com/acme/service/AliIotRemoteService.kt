/*
 * ARouter provider contract for an IoT account session: suspend calls log in with an auth code,
 * refresh or drop the token, and send path-and-version requests that return an IotResponse.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider
import java.util.HashMap

interface AliIotRemoteService : IProvider {

    suspend fun authLogin(authCode: String): Boolean

    suspend fun logout(): Boolean

    suspend fun refreshToken(): Boolean

    fun isAuthLoginValid(): Boolean

    suspend fun sendRequest(
        path: String,
        version: String,
        params: HashMap<String, Any>,
    ): IotResponse

    suspend fun getIotCredential(): Any?
}
