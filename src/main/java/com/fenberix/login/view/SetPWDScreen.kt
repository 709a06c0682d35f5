/*
 * Renders a Compose form for setting or resetting a password and reports the result upward as
 * LoginEvent values. Each password field keeps its text and a Boolean that decides whether a red
 * hint row beneath it is shown. The field callbacks and the confirm button update those flags, and
 * GetErrDes or GetErrDesForOriginalPWD picks the hint text on recomposition. The original-password
 * field appears only for RESET_PWD. A passing submit sends SetPwd through onEvent, and the back
 * button sends Back.
 */
package com.fenberix.login.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.fenberix.api.account.RequestSMSCodeType
import com.fenberix.core.extension.sdp
import com.fenberix.core.util.PWDUtils
import com.fenberix.login.R
import com.fenberix.util.compose.supportWideScreen

/**
 * Delegates entirely to PWDUtils; this one check drives the new-password hint, the repeat field
 * and the submit gate.
 */
fun pwdValid(input: String):Boolean = PWDUtils.pwdValid(input)
/**
 * True only for length 6 or more, and the isNotEmpty test is already covered by the length test.
 * Example: "abcde" has length 5 and fails, so typing it shows the original-password hint.
 */
fun originalPwdValid(input:String):Boolean = input.isNotEmpty() && input.length >= 6

/**
 * Ignores its argument and always returns the at-least-six-characters message, so it only makes
 * sense while originalPwdValid fails.
 */
@Composable
private fun GetErrDesForOriginalPWD(s:String):String{
    return stringResource(R.string.sm_login_pwd_length_should_greater_six)
}

/**
 * Chooses the message by length alone: above PWDUtils.upperBound the too-long text, from
 * lowerBound up to upperBound the malformed text, and below lowerBound the too-short text. It
 * never calls pwdValid, so any string within bounds gets the malformed message whether or not it
 * passes.
 */
@Composable
private fun GetErrDes(s:String):String{
    return if (s.length > PWDUtils.upperBound) stringResource(R.string.sm_login_pwd_length_should_less_than_20)
    else if(s.length >= PWDUtils.lowerBound) stringResource(R.string.sm_login_pwd_malformed)
    else stringResource(R.string.sm_login_pwd_length_should_greater_eight)
}

/**
 * Uses FORGETPASS, so the preview shows the reset title without the original-password field, and
 * its event handler does nothing.
 */
@Preview
@Composable
fun PreviewSetPWDScreen(){
    SetPWDScreen(RequestSMSCodeType.FORGETPASS) {}
}

/**
 * requestType selects the title, the field hints and whether an original password is required;
 * onEvent receives SetPwd on a passing submit and Back from the back button.
 */
@Composable
fun SetPWDScreen(requestType: RequestSMSCodeType,onEvent:(LoginEvent)->Unit) {
    Surface (modifier = Modifier.supportWideScreen(
    )){
        Box(modifier = Modifier){

            Column(modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .background(bgBrash)
                .padding(start = pageMarginLeft, top = 264.sdp, end = pageMarginLeft),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start){

                // This flag and the other *Visible flags control whether a red hint row is shown,
                // not whether a password is masked.
                val pwdVisible = remember {
                    mutableStateOf(false)
                }

                val pwdAgainVisible = remember {
                    mutableStateOf(false)
                }

                // Only SIGN_UP gets the set-password title; every other request type, FORGETPASS
                // included, gets the reset title.
                Text(text = stringResource(id = if(requestType == RequestSMSCodeType.SIGN_UP) R.string.sm_login_set_pwd else R.string.sm_login_reset_pwd),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Black,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.h4)

                Spacer(modifier = Modifier.height(16.sdp))
                Text(text = stringResource(id = R.string.sm_pwd_tips),
                modifier = Modifier.fillMaxWidth(),
                color = Color.Gray,
                textAlign = TextAlign.Start,
                style = textStyleGray28)

                val pwd = remember {
                    mutableStateOf("")
                }

                val pwdAgain = remember {
                    mutableStateOf("")
                }

                val originalPwd = remember {
                    mutableStateOf("")
                }

                val originalPwdVisible = remember {
                    mutableStateOf(false)
                }

                if(requestType == RequestSMSCodeType.RESET_PWD){ //重置密码需要原始密码
                    // Typing hides the hint once the text reaches six characters and shows it
                    // again if the text drops below six; the toggle flips it whatever the content.
                    PwdInputText(modifier = Modifier.padding(top = 32.sdp),pwd = originalPwd,stringResource = R.string.sm_login_password_origin,onValueChange = {
                        originalPwd.value = it
                        originalPwdVisible.value = !originalPwdValid(it)
                    },visibleClick = {
                        originalPwdVisible.value = !originalPwdVisible.value
                    })
                    // The fixed 26.dp height reserves the hint row's space, so the fields below do
                    // not move when a hint appears or disappears.
                    Box(modifier = Modifier
                        .height(26.dp)
                        .fillMaxWidth()){ //原始密码错误提示
                        if(originalPwdVisible.value){
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.Center), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                                Text(text = GetErrDesForOriginalPWD(originalPwd.value),
                                    modifier = Modifier.fillMaxWidth(),color = Color.Red)
                            }
                        }
                    }
                }

                // Typing shows this hint while the text fails pwdValid and hides it once it passes.
                // The toggle also switches on the repeat-entry hint whenever that field holds
                // text.
                PwdInputText(modifier = Modifier.padding(top = if(requestType == RequestSMSCodeType.RESET_PWD) 2.sdp else 32.sdp),pwd = pwd,stringResource = if(requestType == RequestSMSCodeType.RESET_PWD) R.string.sm_login_new_password_hint else R.string.sm_login_password_hint,onValueChange = {
                    pwd.value = it
                    pwdVisible.value = !pwdValid(it)
                },visibleClick = {
                    pwdVisible.value = !pwdVisible.value
                    if(pwdAgain.value != "")
                        pwdAgainVisible.value = true
                })
                Box(modifier = Modifier
                    .height(26.dp)
                    .fillMaxWidth()){ //复杂密码提示
                    if(pwdVisible.value){
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            Text(text = GetErrDes(pwd.value),
                                modifier = Modifier.fillMaxWidth(),color = Color.Red)
                        }
                    }
                }
                // The toggle flips the hint, then forces it back on while the first password
                // passes pwdValid and this field holds text, so it can only be hidden when one of
                // those fails.
                PwdInputText(modifier = Modifier.padding(top = 2.sdp),pwd = pwdAgain,stringResource = if(requestType == RequestSMSCodeType.RESET_PWD) R.string.sm_login_new_again_password_hint else R.string.sm_login_password_again_hint,onValueChange = {
                    pwdAgain.value = it
                    if(pwdValid(it)){
                        pwdAgainVisible.value = true
                    }
                },visibleClick = {
                    pwdAgainVisible.value = !pwdAgainVisible.value
                    if (pwdValid(pwd.value) && pwdAgain.value != "")
                        pwdAgainVisible.value = true
                })
                Box(modifier = Modifier
                    .height(26.dp)
                    .fillMaxWidth()){ //两次密码提示
                    if(pwdAgainVisible.value){
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            // When both entries match, the text comes from GetErrDes on the repeat
                            // entry; only a mismatch yields the two-passwords-differ message.
                            if (pwd.value == pwdAgain.value){
                                Text(text = GetErrDes(pwdAgain.value),
                                    modifier = Modifier.fillMaxWidth(),color = Color.Red)
                            }else {
                                Text(text = stringResource(id = R.string.sm_login_set_pwd_two_pwd_different),
                                    modifier = Modifier.fillMaxWidth(),color = Color.Red)
                            }
                        }
                    }
                }

                // Turns every relevant hint on first, so a failed press explains each problem. It
                // submits only when the new password passes pwdValid, both entries match and, for
                // RESET_PWD only, the original passes originalPwdValid. For other request types
                // the original field is never shown, so originalPwd is still empty when it is
                // sent.
                LoginButton(enabled = true, text = "确定", onClick = {
                    pwdVisible.value = true
                    pwdAgainVisible.value = true
                    if (requestType == RequestSMSCodeType.RESET_PWD)
                        originalPwdVisible.value = true
                    if (pwdValid(pwd.value) && pwd.value == pwdAgain.value &&
                        (requestType != RequestSMSCodeType.RESET_PWD || originalPwdValid(originalPwd.value))) {
                        onEvent(LoginEvent.SetPwd(requestType, originalPwd.value, pwd.value))
                    }
                })

            }

            // Drawn after the Column inside the same Box, so it sits on top of the form at a fixed
            // offset and does not scroll with it.
            Box(modifier = Modifier.padding(start = 39.sdp, top = 87.sdp)){
                BackButton {
                    onEvent(LoginEvent.Back)
                }
            }
        }
    }
}
