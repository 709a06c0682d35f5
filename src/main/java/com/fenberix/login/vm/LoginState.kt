/*
 * Login screen state: seconds left in the code countdown, which starts at maxCountTimeSeconds, and
 * whether a code check is running.
 */
package com.fenberix.login.vm

data class LoginState(
    val countTimeSeconds: Int = maxCountTimeSeconds,
    val smsChecking: Boolean = false // 短信验证中
)
