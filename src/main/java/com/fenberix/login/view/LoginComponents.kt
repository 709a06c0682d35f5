/*
 * Compose pieces shared by the login screens: text fields, buttons, the privacy tick box and rows
 * of links. PhoneOrEmail and PwdInputText both draw through the private LoginTextField, so the
 * fields share one height, background and hint behaviour, and LoginButton uses the same height and
 * corner radius. The caller holds input state in PhoneOrEmailState or MutableState values. User
 * actions leave through callbacks or through LoginEvent values passed to onEvent, so the only
 * state these functions keep themselves is the password's show or hide flag.
 */
package com.fenberix.login.view

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.fenberix.common.view.Color999
import com.fenberix.common.view.ColorPurple
import com.fenberix.common.view.ColorPurpleLight
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.login.R

// Single-line field on a white rounded background, with a hint while empty and an optional trailing view
@Composable
private fun LoginTextField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    trailing: @Composable () -> Unit = {},
) {
    // The field is one line, 96 design px high. decorationBox draws the white rounded box, so
    // BasicTextField itself has no frame.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .height(96.sdp),
        enabled = enabled,
        textStyle = textStyleBlack32,
        singleLine = true,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White, RoundedCornerShape(loginButtonRadius))
                    .padding(horizontal = 32.sdp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text all the width left after trailing, so the trailing
                // view keeps its own size at the end of the row.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    // The hint is drawn under the inner text field in the same Box and disappears
                    // as soon as one character is typed.
                    if (value.isEmpty()) {
                        Text(text = hint, style = textStyleGray32, maxLines = 1)
                    }
                    innerTextField()
                }
                trailing()
            }
        }
    )
}

/**
 * Phone number or email input. The IME action runs onImeAction, then the key's usual action.
 */
@Composable
fun PhoneOrEmail(
    enabled: Boolean = true,
    state: PhoneOrEmailState,
    imeAction: ImeAction = ImeAction.Next,
    onImeAction: () -> Unit = PhoneOrEmailLambda2,
) {
    // Typing writes straight into state.text. enableShowErrors is called only when focus is lost,
    // never while typing. onAny covers every IME action, so onImeAction runs first, then the
    // default action for the given imeAction, such as moving focus on Next.
    LoginTextField(
        value = state.text,
        onValueChange = { state.text = it },
        hint = stringResource(R.string.sm_login_phone_or_email_hint),
        modifier = Modifier.onFocusChanged {
            state.onFocusChange(it.isFocused)
            if (!it.isFocused) {
                state.enableShowErrors()
            }
        },
        enabled = enabled,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = imeAction),
        keyboardActions = KeyboardActions(onAny = {
            onImeAction()
            defaultKeyboardAction(imeAction)
        }),
    )
    // One fixed message is shown whenever state.showErrors is true.
    if (state.showErrors) {
        Text(
            text = stringResource(R.string.sm_login_error_tips),
            modifier = Modifier.padding(top = 8.sdp),
            color = Color.Red,
            fontSize = 24.stu
        )
    }
}

/**
 * Password input with a hint and an eye icon that shows or hides the text. Typing sets pwd and is
 * passed on to onValueChange; a click on the eye is passed on to visibleClick.
 */
@Composable
fun PwdInputText(
    modifier: Modifier = Modifier,
    pwd: MutableState<String>,
    @StringRes stringResource: Int,
    onValueChange: (String) -> Unit = PwdInputTextLambda3,
    visibleClick: () -> Unit = EmptyContent,
) {
    // The show flag lives only in this composable. It starts hidden and is reset when the field
    // leaves the composition.
    var passwordIsShow by remember { mutableStateOf(false) }
    // pwd is written before onValueChange runs, so the callback already sees the new text in pwd.
    LoginTextField(
        value = pwd.value,
        onValueChange = {
            pwd.value = it
            onValueChange(it)
        },
        hint = stringResource(id = stringResource),
        modifier = modifier,
        visualTransformation = if (passwordIsShow) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
    ) {
        // The open eye is shown while the text is visible, and the crossed-out eye while it is
        // hidden.
        Icon(
            imageVector = if (passwordIsShow) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
            contentDescription = null,
            tint = Color999,
            modifier = Modifier.clickable {
                PwdInputTextLambda811({ passwordIsShow = it }, passwordIsShow).invoke()
                // visibleClick runs after the PwdInputTextLambda811 call, on every click of the
                // icon.
                visibleClick()
            }
        )
    }
}

/**
 * Same 96 design px height and corner radius as the fields. When disabled, the button keeps white
 * text on the lighter purple.
 */
@Composable
fun LoginButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String,
    onClick: () -> Unit = LoginButtonLambda1,
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(96.sdp),
        enabled = enabled,
        shape = RoundedCornerShape(loginButtonRadius),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ColorPurple,
            contentColor = Color.White,
            disabledBackgroundColor = ColorPurpleLight,
            disabledContentColor = Color.White
        )
    ) {
        Text(text = text, fontSize = 32.stu)
    }
}

@Composable
fun BackButton(onClick: () -> Unit) {
    // Only draws the back icon; onClick decides what back does.
    IconButton(onClick = onClick) { BackIconContent() }
}

// Vertical gap of heightDP design px
@Composable
fun VerticalLineSpacer(heightDP: Int = 64) {
    // The default gap is 64 design px, scaled through sdp like the other sizes here.
    Spacer(modifier = Modifier.height(heightDP.sdp))
}

// Tick box for agreeing to the service terms and the privacy policy, each opened by its link
@Composable
fun PrivacyAgreementCheckBox(checkBox: MutableState<Boolean>) {
    // The tick box and the agree text both change checkBox, so tapping either one toggles the same
    // value.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 32.sdp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = checkBox.value,
            onCheckedChange = { checkBox.value = it },
            colors = CheckboxDefaults.colors(checkedColor = ColorPurple)
        )
        Column {
            Text(
                text = stringResource(R.string.sm_login_privacy_agree),
                modifier = Modifier.clickable { checkBox.value = !checkBox.value },
                style = textStyleGray28
            )
            Row {
                // These two links run ContractServiceAction and ContractPrivacyAction and leave
                // checkBox unchanged.
                Text(
                    text = stringResource(R.string.sm_login_contract_service),
                    modifier = Modifier.clickable(onClick = ContractServiceAction),
                    style = textStylePurple28
                )
                Text(text = stringResource(R.string.sm_login_and), style = textStyleGray28)
                Text(
                    text = stringResource(R.string.sm_login_contract_privacy),
                    modifier = Modifier.clickable(onClick = ContractPrivacyAction),
                    style = textStylePurple28
                )
            }
        }
    }
}

// Title of the password login page with the link to sign up
@Composable
fun LoginTopViews(onEvent: (LoginEvent) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = stringResource(R.string.sm_login_pwd_login_title), style = textStyleBlack56)
        // The whole hint box under the title is one tap target that sends LoginEvent.PhoneSignUp.
        Box(
            modifier = Modifier
                .padding(top = 20.sdp)
                .clickable { onEvent(LoginEvent.PhoneSignUp) }
        ) {
            RegTextHintContent()
        }
    }
}

/**
 * Links to the other ways of signing in: one-key login while oneKeyLoginState is set (clickable
 * while oneKeyLogin is set), and password login when pwdLogin is true.
 */
@Composable
fun BottomLinks(
    oneKeyLoginState: MutableState<Boolean>,
    oneKeyLogin: MutableState<Boolean>,
    pwdLogin: Boolean,
    onEvent: (LoginEvent) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 64.sdp, bottom = 64.sdp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // A link can be shown yet ignore taps: with oneKeyLoginState true and oneKeyLogin false,
        // the one-key text is drawn but is not clickable. If pwdLogin is also true, SpaceEvenly
        // sets the two links in equal gaps. If only one link is shown, it sits centred.
        if (oneKeyLoginState.value) {
            Text(
                text = stringResource(R.string.sm_login_one_key_login),
                modifier = Modifier.clickable(enabled = oneKeyLogin.value) { onEvent(LoginEvent.OnKeLogin) },
                style = textStylePurple28
            )
        }
        // Password login is offered only when the caller passes pwdLogin as true, and tapping it
        // sends GoPWDLogin.
        if (pwdLogin) {
            Text(
                text = stringResource(R.string.sm_login_go_pwd_login),
                modifier = Modifier.clickable { onEvent(LoginEvent.GoPWDLogin) },
                style = textStylePurple28
            )
        }
    }
}
