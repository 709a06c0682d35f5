/*
 * Builds a scrolling password-login form in Jetpack Compose with a header, a phone-or-email field,
 * a password field, a forgot-password link, a login button, a privacy checkbox and bottom links.
 * The phone/email state and the checkbox use rememberSaveable, so they survive activity
 * recreation, while the password uses plain remember and is reset. A login tap validates the input
 * and emits LoginEvent.PWDLogin only when every check passes; other actions are forwarded to the
 * caller through onEvent.
 */
package com.fenberix.login.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.Toasts
import com.fenberix.login.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun PWDLoginScreen(oneKeyLogin: MutableState<Boolean>, onEvent: (LoginEvent) -> Unit = {}) {
    // The same value is used as start and end padding, so the form is inset equally on both sides.
    val posX = 56.getSdp()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .background(bgBrash)
            .padding(start = posX, top = 63.getSdp(), end = posX),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        LoginTopViews(onEvent)

        //手机或邮箱
        val phoneOrEmail by rememberSaveable(stateSaver = POEStateSaver) { mutableStateOf(PhoneOrEmailState()) }
        // Shared with PrivacyAgreementCheckBox below and read by the login click handler, so both
        // see the same agreement flag.
        val checkBox = rememberSaveable { mutableStateOf(false) }

        //密码
        val pwdState = remember { mutableStateOf("") }

        VerticalLineSpacer(heightDP = 64)

        PhoneOrEmail(state = phoneOrEmail) {}
        PwdInputText(
            modifier = Modifier.padding(top = 32.getSdp()),
            pwd = pwdState,
            R.string.sm_login_password_hint
        )

        Text(
            modifier = Modifier
                .padding(top = 20.getSdp())
                .align(Alignment.End)
                .wrapContentSize()
                .clickable(onClick = {
                    onEvent.invoke(LoginEvent.ForgetPWD)
                }),
            text = "忘记密码？",
            style = textStyleBlack28,
            textAlign = TextAlign.End
        )

        VerticalLineSpacer(heightDP = 48)

        // Recomputed on each recomposition from showErrors(), while the click handler checks
        // isValid separately at tap time.
        val enabled = !phoneOrEmail.showErrors()
        val scope = rememberCoroutineScope()
        LoginButton(
            enabled = enabled,
            text = "登录",
            onClick = {
                scope.launch(Dispatchers.Main) {
                    // Checks run in order and only the first failure is toasted; for example, a
                    // bad format with an empty password shows only the format message.
                    if (!phoneOrEmail.isValid) {
                        Toasts.showToast("格式不正确")
                    } else if (pwdState.value.isEmpty()) {
                        Toasts.showToast("密码不能为空")
                    } else if (!checkBox.value) {
                        Toasts.showToast("请同意隐私协议")
                    } else {
                        // The field text is sent unchanged as the name, whether it holds a phone
                        // number or an email.
                        onEvent.invoke(
                            LoginEvent.PWDLogin(
                                name = phoneOrEmail.text,
                                pwd = pwdState.value
                            )
                        )
                    }
                }
            }
        )
        PrivacyAgreementCheckBox(checkBox)

        // The same oneKeyLogin state fills both the oneKeyLoginState and oneKeyLogin parameters.
        BottomLinks(
            oneKeyLoginState = oneKeyLogin,
            oneKeyLogin = oneKeyLogin,
            false,
            onEvent = onEvent
        )

    }
}

@Preview
@Composable
fun PWDLoginScreenPreview() {
    // Local state lets the preview render without a caller, and the empty lambda discards events.
    val oneKeyLogin = remember { mutableStateOf(false) }
    PWDLoginScreen(oneKeyLogin) {}
}
