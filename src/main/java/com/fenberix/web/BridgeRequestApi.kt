/*
 * Declares suspend bridge network calls: a JSON POST to a caller-chosen path, and one taking an
 * api name and parameters.
 */
package com.fenberix.web

import com.acme.service.IotResponse
import com.acme.service.NetResult
import com.alibaba.fastjson.JSONObject
import retrofit2.http.Api
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Params
import retrofit2.http.Path

interface BridgeRequestApi {

    /**
     * encoded = true leaves slashes in api unescaped, allowing multi-segment paths.
     */
    @POST("{api}")
    suspend fun requestAcmeNet(@Path("api", encoded = true) api: String, @Body body: JSONObject): NetResult<Any>

    suspend fun requestAliYunNet(
        @Api api: String,
        @Params params: Map<String, Any?>,
    ): IotResponse

}
