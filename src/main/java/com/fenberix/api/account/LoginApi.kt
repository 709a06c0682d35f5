/*
 * Declares the suspend POST endpoints for the account: sign-in by password, code or one-click
 * token, password recovery and change, rebinding a phone or email, token refresh, the user
 * profile, sign-out and account removal. Each argument goes out under its @FieldBody name. Most
 * results come back as a loose fastjson JSONObject inside NetResult. getUserInfo maps its result
 * onto UserInfo, and logout and logOff leave the payload as Any. Paths under /front/ hold the
 * sign-in, recovery, code-check and refresh calls, and /behind/ paths act on the signed-in
 * account, as resetPWD's own comment says.
 */
package com.fenberix.api.account

import com.acme.service.NetResult
import com.alibaba.fastjson.JSONObject
import retrofit2.http.FieldBody
import retrofit2.http.POST

/**
 * Phone and email are non-null Strings in every method here, so callers must pass all of them, and
 * requestType is a plain String. forgetPWD puts requestType third, but smsCodeLogin and
 * checkAuthCode put it last, so positional calls copied between them send values under the wrong
 * fields.
 */
interface LoginApi {
    // 密码登陆
    @POST("/account/user/signin")
    suspend fun login(@FieldBody("username") username: String, @FieldBody("password") password: String): NetResult<JSONObject>

    // 忘记密码
    @POST("/account/api/v1/users/front/password/forget")
    suspend fun forgetPWD(
        @FieldBody("newPassword") pwd: String,
        @FieldBody("authCode") authCode: String,
        @FieldBody("requestType") requestType: String,
        @FieldBody("telephone") telephone: String,
        @FieldBody("telephoneAreaCode") telephoneAreaCode: String,
        @FieldBody("email") email: String,
    ): NetResult<JSONObject>

    // 登陆状态下修改密码
    @POST("/account/api/v1/users/behind/password/reset")
    suspend fun resetPWD(@FieldBody("oldPassword") oldPWD: String, @FieldBody("newPassword") newPWD: String): NetResult<JSONObject>

    // 验证码登录
    @POST("/account/api/v1/users/front/authcode_login")
    suspend fun smsCodeLogin(
        @FieldBody("authCode") authCode: String,
        @FieldBody("telephone") telephone: String,
        @FieldBody("telephoneAreaCode") telephoneAreaCode: String,
        @FieldBody("email") email: String,
        @FieldBody("requestType") requestType: String
    ): NetResult<JSONObject>

    // 验证码验证
    @POST("/account/api/v1/users/front/checkAuthCode")
    suspend fun checkAuthCode(
        @FieldBody("authCode") authCode: String,
        @FieldBody("telephone") telephone: String,
        @FieldBody("telephoneAreaCode") telephoneAreaCode: String,
        @FieldBody("email") email: String,
        @FieldBody("requestType") requestType: String,
    ): NetResult<JSONObject>

    // 修改绑定的手机号/邮箱
    @POST("/account/api/v1/users/behind/bind_changebind/userinfo")
    suspend fun changeBindPhoneOrEmail(
        @FieldBody("telephoneAreaCode") phoneAreaCode: String,
        @FieldBody("telephone") phone: String,
        @FieldBody("email") email: String
    ): NetResult<JSONObject>

    // 获取用户信息
    @POST("/account/api/v1/users/behind/userInfo")
    suspend fun getUserInfo(): NetResult<UserInfo>

    // 获取刷新token
    @POST("/account/api/v1/users/front/refresh_token")
    suspend fun refreshToken(@FieldBody("refreshToken") refreshToken: String): NetResult<JSONObject>

    // 退出登陆
    @POST("/account/api/v1/users/behind/loginout")
    suspend fun logout(): NetResult<Any>

    // 一键认证登录
    @POST("/account/api/v1/users/front/one_click_login")
    suspend fun oneKeyLogin(@FieldBody("token") token: String): NetResult<JSONObject>

    // 注销
    @POST("/account/api/v1/users/behind/logOff")
    suspend fun logOff(): NetResult<Any>

    // 获取AuthCode
    @POST("/account/oauth2.0/authCode")
    suspend fun getAuthCode(): NetResult<JSONObject>
}
