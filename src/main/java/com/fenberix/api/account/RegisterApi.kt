/*
 * Declares module-internal POST endpoints for requesting a verification code and saving a
 * registration, each returning NetResult with an untyped payload.
 */
package com.fenberix.api.account

import com.acme.service.NetResult
import retrofit2.http.FieldBody
import retrofit2.http.POST

/**
 * getAuthCodeWithPhone lets the phone fields and email default to null, so one call can target
 * either channel. register instead requires both telephone fields, and only email may be left
 * null.
 */
internal interface RegisterApi {
    // 获取验证码
    @POST("/account/api/v1/users/front/authcode")
    suspend fun getAuthCodeWithPhone(
        @FieldBody("lang") lang: String, // 语言
        @FieldBody("country") country: String, // 国家
        @FieldBody("requestType") requestType: String, // 请求类型
        @FieldBody("telephoneAreaCode") telephoneAreaCode: String? = null, // 区号：86
        @FieldBody("telephone") telephone: String? = null,
        @FieldBody("email") email: String? = null,
    ): NetResult<Any>

    // 注册
    @POST("/account/api/v1/users/front/signup/save")
    suspend fun register(
        @FieldBody("username") username: String,
        @FieldBody("password") password: String,
        @FieldBody("authCode") authCode: String,
        @FieldBody("requestType") requestType: String,
        @FieldBody("telephoneAreaCode") telephoneAreaCode: String, // 手机
        @FieldBody("telephone") telephone: String, // 手机
        @FieldBody("email") email: String? = null, // 邮箱
    ): NetResult<Any>
}
