/*
 * Retrofit endpoints posting a version to get upgrade info, and a url to get an ApkURL, each
 * wrapped in NetResult.
 */
package com.fenberix.core.appupdate

import com.acme.service.NetResult
import retrofit2.http.FieldBody
import retrofit2.http.POST

interface AppUpdateApi {

    @POST("/config/api/v1/app/upgrade")
    suspend fun upgrade(@FieldBody("packageVersion") packageVersion: String): NetResult<Upgrade>

    /**
     * 下载链接获取
     */
    @POST("/user/api/v1/getPrivateUrl")
    suspend fun apkURL(@FieldBody("url") url: String): NetResult<ApkURL>
}
