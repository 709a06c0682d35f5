/*
 * Validates the login form at click time by reading shared MutableStates in a fixed order: account
 * text validity, then the password (only in password mode), then the privacy checkbox. The first
 * failed check sends one error event and stops. When every check passes, it sends either a
 * password-login event or a code request addressed to an email or a phone number.
 */
package com.fenberix.login.view

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 提交按钮点击事件
 */
private class SubmitClickAction(
    private val onEvent: (LoginEvent) -> Unit,
    private val showVerifyCodeLogin: MutableState<Boolean>,
    private val pwdState: MutableState<String>,
    private val checkBoxState: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val phoneOrEmailState: MutableState<PhoneOrEmailState>,
    private val state: ScrollState,
) : () -> Unit {

    /**
     * Every path through this method sends exactly one LoginEvent, so callers see one outcome per
     * click.
     */
    override fun invoke() {
        // 查检手机号、邮箱合法性
        if (!phoneOrEmailState.value.isValid()) {
            onEvent.invoke(LoginEvent.PhoneOrEmailInvalid)
            return
        }

        // 非验证码登录则检测密码
        if (showVerifyCodeLogin.value.not() && pwdState.value.isEmpty()) {
            // 密码不合法
            onEvent.invoke(LoginEvent.PwdInvalid(pwdState.value))
            // Returning here means an empty password is reported before an unchecked privacy box,
            // which is never examined.
            return
        }

        // 是否勾选隐私政策
        if (!checkBoxState.value) {
            // 弹出提示框
            onEvent.invoke(LoginEvent.AlertPrivacyNotCheck)
            coroutineScope.launch(Dispatchers.IO) {
                // ScrollState clamps Int.MAX_VALUE to its maximum value, so this scrolls to the
                // end of the content.
                state.scrollTo(Int.MAX_VALUE)
            }
            return
        }

        // 密码登录
        if (!showVerifyCodeLogin.value) {
            // 发送事件
            onEvent.invoke(
                LoginEvent.PWDLogin(
                    phoneOrEmailState.value.text,
                    pwdState.value
                )
            )
        } else {
            // 获取验证码
            if (phoneOrEmailState.value.isEmail()) {
                // Named arguments fill only the email field and leave phoneNum at its default.
                onEvent.invoke(
                    LoginEvent.GetSMSCodeEvent(
                        email = phoneOrEmailState.value.text
                    )
                )
            } else {
                // Any valid text that is not an email is sent as a phone number.
                onEvent.invoke(
                    LoginEvent.GetSMSCodeEvent(
                        phoneNum = phoneOrEmailState.value.text
                    )
                )
            }
        }
    }
}
