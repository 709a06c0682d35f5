/*
 * Names the kinds of verification-code request, each holding its lowercase string form in str.
 */
package com.fenberix.api.account

enum class RequestSMSCodeType(val str: String) {
    LOGIN("login"), // 登陆
    SIGN_UP("signup"),

    FORGETPASS("forgetpass"),
    RESET_PWD("resetpwd"), // 重置密码

    MACBINDCHECK("macbindcheck"), // 绑定前验证
    USERCHANGEBINDSTEPONE("userchangebindstepone"), // 第一步验证
    USERCHANGEBINDSTEPTWO("userchangebindsteptwo") // 第二步验证
}
