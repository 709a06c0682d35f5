/*
 * State of one verification code field: its seq, an observable TextFieldValue and a
 * FocusRequester.
 */
package com.fenberix.login.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

data class VerifyCodeItemState(
    val seq: Int,
    val textFieldValue: MutableState<TextFieldValue>,
    val focusReq: FocusRequester
)
