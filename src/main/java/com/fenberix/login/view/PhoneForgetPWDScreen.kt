/*
 * Shows a scrollable screen where the user enters a phone number or email to request a
 * verification code, with a title chosen from the scene and a back button. The input lives in
 * saveable PhoneOrEmailState, so it survives recreation, and starts as lastUsrName. The IME Done
 * key and the button both run one submit lambda. It reports either LoginEvent.PhoneOrEmailInvalid
 * or LoginEvent.VerifySMSCode through onEvent, and the back button sends LoginEvent.BackPressed.
 */
package com.fenberix.login.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.fenberix.api.account.RequestSMSCodeType
import com.fenberix.core.extension.sdp
import com.fenberix.login.LoginActivity
import com.fenberix.login.R
import com.fenberix.util.compose.supportWideScreen

/**
 * 忘记密码输入电话/邮箱 Screen
 */

@Composable
fun PhoneForgetPWDScreen(
    requestType: RequestSMSCodeType,
    scene: String? = null,
    lastUsrName: String,
    onEvent: (LoginEvent) -> Unit
) {
    Surface(
        modifier = Modifier.supportWideScreen()
    ) {
        // The back-button Box is declared after the Column, so it is drawn on top of the scrolling
        // content at a fixed offset.
        Box(contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .background(bgBrash)
                    .padding(start = 56.sdp, top = 264.sdp, end = 56.sdp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Text(
                    stringResource(getStringTitleId(scene)),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Start,
                    style = textStyleBlack56,
                )

                // POEStateSaver lets the typed text and flags be restored after configuration
                // changes instead of resetting.
                val state = rememberSaveable(stateSaver = POEStateSaver) {
                    mutableStateOf(PhoneOrEmailState())
                }

                //  默认填充上次登录的电话号码or邮箱
                if (state.value.text.isEmpty() && !state.value.isFocusedDirty) {
                    // This check runs on every recomposition, so the prefill repeats only while
                    // the field is empty and isFocusedDirty is false. Once that flag is set, a
                    // cleared field stays empty.
                    state.value.text = lastUsrName
                }

                // Sharing one lambda means keyboard submit and button click apply the same
                // validation and build the same event.
                val submitAction = {
                    if (!state.value.isValid) {
                        onEvent(LoginEvent.PhoneOrEmailInvalid)
                    } else {
                        //  请求验证码
                        val verifyCodeInputData = if (!state.value.isEmail) {
                            // Phone requests always carry phoneArea "86", whatever number was
                            // typed; email requests carry no area.
                            VerifyCodeInputData(
                                phone = state.value.text,
                                requestType = requestType,
                                phoneArea = "86"
                            )
                        } else {
                            VerifyCodeInputData(
                                requestType = requestType,
                                email = state.value.text
                            )
                        }
                        onEvent(LoginEvent.VerifySMSCode(verifyCodeInputData))
                    }
                }

                VerticalLineSpacer(heightDP = 64)

                PhoneOrEmail(
                    state = state.value,
                    imeAction = ImeAction.Done,
                    onImeAction = submitAction
                )

                // The button is disabled while showErrors is true, but submitAction still checks
                // isValid because the IME path bypasses the button.
                LoginButton(
                    modifier = Modifier.padding(top = 48.sdp),
                    enabled = !state.value.showErrors,
                    text = stringResource(id = R.string.sm_login_get_verify_code),
                    onClick = submitAction
                )
            }

            Box(
                modifier = Modifier.padding(start = 39.sdp, top = 87.sdp),
                contentAlignment = Alignment.TopStart,
            ) {

                BackButton() { onEvent(LoginEvent.BackPressed) }
            }
        }
    }
}

/**
 * Maps the scene to a title resource; for example, sceneChangeEmail gives title3, while null or
 * any unmatched value gives the default title.
 */
fun getStringTitleId(scene: String?): Int {
    return when (scene) {
        LoginActivity.sceneChangePhone ->
            R.string.sm_login_forget_pwd_title2
        LoginActivity.sceneChangeEmail ->
            R.string.sm_login_forget_pwd_title3
        else ->
            R.string.sm_login_forget_pwd_title
    }
}

@Preview
@Composable
fun PhoneForgetPWDScreenPreview() {
    // An empty scene falls to the default title, and an empty lastUsrName leaves the field blank.
    PhoneForgetPWDScreen(RequestSMSCodeType.RESET_PWD, "", "") { }
}
