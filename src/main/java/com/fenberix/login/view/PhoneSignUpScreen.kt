/*
 * Renders the phone-or-email sign-up form and turns its input into LoginEvent callbacks for the
 * caller. The typed value and the privacy checkbox are kept in saveable state inside the column.
 * One onSubmit lambda, shared by the keyboard Done action and the button, checks the input, then
 * the checkbox, and only then emits VerifySMSCode with a SIGN_UP request. The outer Box layers an
 * optional centered loader and a top-start back button over the scrolling form.
 */
package com.fenberix.login.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.fenberix.api.account.RequestSMSCodeType
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.login.R
import com.fenberix.util.compose.supportWideScreen

/**
 * Passes an empty handler, so events raised in the preview go nowhere, and showProgressBar keeps
 * its default of false.
 */
@Preview("PhoneSignUpScreen")
@Composable
fun PreviewPhoneSignUpScreen() {
    PhoneSignUpScreen {

    }
}
@Composable
fun PhoneSignUpScreen(showProgressBar:Boolean = false, onEvent:(LoginEvent) ->Unit){
    Surface(modifier = Modifier.supportWideScreen()) {

        Box {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .background(bgBrash)
                    .padding(start = 56.getSdp(), top = 212.getSdp(), end = 56.getSdp()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.sm_login_reg_title),
                    modifier = Modifier.fillMaxWidth(),
                    style = textStyleBlack56,
                    textAlign = TextAlign.Start
                )
                // Saved through POEStateSaver, so the typed value can be restored when this screen
                // is recreated.
                val phoneOrEmailState = rememberSaveable(stateSaver = POEStateSaver) { mutableStateOf(PhoneOrEmailState()) }
                val checkBoxState = rememberSaveable {
                    mutableStateOf(false)
                }
                // Keyed on the state holders and onEvent, so the lambda is rebuilt only when one
                // of them changes; it reads .value when it runs, so it always sees the current
                // input.
                val onSubmit: () -> Unit = remember(phoneOrEmailState, onEvent, checkBoxState) {
                    {
                        // Invalid input is reported before an unchecked agreement, so a user with
                        // both problems sees the input error first.
                        if (!phoneOrEmailState.value.isValid()) {
                            onEvent(LoginEvent.PhoneOrEmailInvalid)
                        } else if (!checkBoxState.value) {
                            onEvent(LoginEvent.AlertPrivacyNotCheck)
                        } else {
                            // Any valid value that isEmail() rejects is sent as a phone number,
                            // always with area code "86".
                            val inputData = if (!phoneOrEmailState.value.isEmail()) {
                                VerifyCodeInputData(
                                    requestType = RequestSMSCodeType.SIGN_UP,
                                    phone = phoneOrEmailState.value.text,
                                    phoneArea = "86",
                                )
                            } else {
                                VerifyCodeInputData(
                                    requestType = RequestSMSCodeType.SIGN_UP,
                                    email = phoneOrEmailState.value.text
                                )
                            }
                            onEvent(LoginEvent.VerifySMSCode(inputData))
                        }
                    }
                }
                VerticalLineSpacer()
                // Passing ImeAction.Done with onSubmit lets the keyboard submit exactly like the
                // button.
                PhoneOrEmail(true, phoneOrEmailState.value, ImeAction.Done, onSubmit)
                // The second argument is true whenever showErrors() returns false.
                LoginButton(
                    Modifier.padding(top = 48.getSdp()),
                    !phoneOrEmailState.value.showErrors(),
                    text = "注册",
                    onClick = onSubmit
                )
                PrivacyAgreementCheckBox(checkBoxState)
            }
            // Declared after the column inside the Box, so the loader draws on top of the form.
            if(showProgressBar) {
                ProcessLoading(modifier = Modifier.align(Alignment.Center))
            }

            // Declared last, so the back button draws above both the form and the loader.
            Box(modifier = Modifier.padding(start = 39.getSdp(), top = 87.getSdp())) {
                BackButton { onEvent.invoke(LoginEvent.BackPressed) }
            }
        }
    }
}
