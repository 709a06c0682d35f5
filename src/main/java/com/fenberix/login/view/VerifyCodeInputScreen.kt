/*
 * Builds the verification-code entry screen: a prompt, the receiving string, six single-digit
 * boxes, a resend countdown, a submit button and a back button. All six boxes share one remembered
 * list of `VerifyCodeItemState`, each holding its text value and `FocusRequester`, so one box can
 * move focus to its neighbours or fill all the others. After each edit the boxes call back into
 * the screen, which joins the digits to decide whether the button is enabled. Only the button
 * sends `LoginEvent.VerifyCode`; the countdown link clears the boxes before asking for a new code.
 */
package com.fenberix.login.view

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.lib.Logger
import com.fenberix.login.R
import com.fenberix.login.util.LoginLogger
import com.fenberix.login.vm.LoginState
import com.fenberix.util.compose.supportWideScreen

/**
 * Each box's text always starts with this mark and the cursor sits after it, so a typed digit
 * gives two characters and a backspace on an empty-looking box still yields a detectable change.
 */
const val placeHolder = "_"
/**
 * Used both as the column's side padding and in each box's width calculation, so changing it
 * resizes the boxes to match.
 */
val pageMarginLeft = 56.sdp

/**
 * Shows the receiver string after the code-sent label, and reads `countTimeSeconds` and
 * `smsChecking` from `loginState`.
 */
@Composable
fun String.VerifyCodeInputScreen(loginState: LoginState, onEvent: (LoginEvent) -> Unit) {
  Surface(modifier = Modifier.supportWideScreen()) {
    Box {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .background(bgBrash)
          .padding(start = pageMarginLeft, top = 264.sdp, pageMarginLeft)
          .verticalScroll(rememberScrollState())
      ) {
        Text(
          modifier = Modifier.fillMaxWidth(),
          text = stringResource(id = R.string.sm_login_pls_type_code),
          textAlign = TextAlign.Start,
          style = textStyleBlack56
        )
        Row(modifier = Modifier
          .fillMaxWidth()
          .padding(top = 20.sdp)) {
          Text(
            modifier = Modifier.wrapContentWidth(),
            text = stringResource(R.string.sm_login_code_send) + " ",
            textAlign = TextAlign.Start,
            maxLines = 1,
            style = textStyleGray32
          )
          Text(
            modifier = Modifier.fillMaxWidth(),
            text = this@VerifyCodeInputScreen,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyleBlack32
          )
        }
        // Remembered once, so digits survive recomposition; each box begins as the placeholder
        // with the cursor at index 1.
        val itemStates = remember {
          mutableStateListOf<VerifyCodeItemState>().apply {
            repeat(6) {
              add(
                it,
                VerifyCodeItemState(
                  it,
                  mutableStateOf(
                    TextFieldValue(placeHolder, selection = TextRange(1))
                  ),
                  FocusRequester()
                )
              )
            }
          }
        }
        // Drives whether the button is enabled; it is true only while all six boxes hold a digit.
        val codeSent = remember {
          mutableStateOf(false)
        }
        // Collects the typed digits; submits them when asked to and all items are filled
        val onSubmit: (Boolean) -> Unit = { submit ->
          val code = itemStates.joinToString(separator = "") {
            it.textFieldValue.value.text.replace(placeHolder, "")
          }
          codeSent.value = code.length == 6
          if (submit && codeSent.value) {
            onEvent(LoginEvent.VerifyCode(code))
          }
        }
        // The boxes only refresh `codeSent` by passing false here; submitting happens solely from
        // the button.
        VerificationCodeField(6, itemStates, inputMayComplete = { onSubmit(false) })
        TimeCountDownloadTextView(
          remainSec = loginState.countTimeSeconds,
          onRetry = {
            itemStates.forEach {
              // Puts every box back to the bare placeholder before a new code is requested.
              it.textFieldValue.value = TextFieldValue(placeHolder, selection = TextRange(1))
            }
          },
          onEvent
        )
        VerticalLineSpacer()
        LoginButton(
          enabled = codeSent.value && !loginState.smsChecking,
          text = "下一步",
          onClick = { onSubmit(true) }
        )
      }
      // Drawn after the column inside the same Box, so the loader overlays the form while the
      // check runs; the button is also disabled then.
      if (loginState.smsChecking) {
        ProcessLoading(modifier = Modifier.align(Alignment.Center))
      }
      // Placed last in the Box so the back button sits above the scrolling column.
      Box(modifier = Modifier.padding(start = 39.sdp, top = 87.sdp)) {
        BackButton { onEvent(LoginEvent.Back) }
      }
    }
  }
}

/**
 * Shows a clickable resend link once `remainSec` reaches 0, otherwise a gray countdown; the early
 * return keeps the two texts exclusive.
 */
@Composable
fun TimeCountDownloadTextView(
  remainSec: Int,
  onRetry: () -> Unit,
  onEvent: (LoginEvent) -> Unit
) {
  if (remainSec == 0) {
    val text = stringResource(id = R.string.sm_login_get_verify_code_again)
    Text(
      text = text,
      style = textStylePurple32,
      modifier = Modifier
        .padding(top = 32.sdp)
        .wrapContentWidth()
        .clickable {
          // Clears the boxes first, then emits the retry event.
          onRetry()
          onEvent.invoke(LoginEvent.RetryVerifyCode)
        }
    )
    return
  }
  Text(
    modifier = Modifier
      .padding(top = 32.sdp)
      .wrapContentWidth(),
    text = "${remainSec}秒后可重新获取验证码",
    textAlign = TextAlign.Start,
    style = textStyleGray32
  )
}

/**
 * Lays out `digits` boxes with 8 dp spacers between them, never before the first.
 */
@Composable
fun VerificationCodeField(
  digits: Int,
  itemDataList: List<VerifyCodeItemState>,
  inputMayComplete: () -> Unit = {}
) {
  val softKeyboard = LocalSoftwareKeyboardController.current
  Box(
    modifier = Modifier.padding(top = 70.sdp)
  ) {
    Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
      repeat(digits) {
        if (it != 0) {
          Spacer(modifier = Modifier.width(8.dp))
        }
        VerificationCodeItem(it, itemDataList, inputCallback = inputMayComplete)
      }
    }
  }
  // Keyed on Unit, so it runs once when the field enters composition: focuses the first box and
  // shows the keyboard if a controller is available.
  LaunchedEffect(key1 = Unit) {
    itemDataList[0].focusReq.requestFocus()
    LoginLogger.log("softKeyboard $softKeyboard")
    softKeyboard?.show()
  }
}

@Composable
fun VerificationCodeItem(
  seq: Int,
  itemStateList: List<VerifyCodeItemState>,
  inputCallback: () -> Unit = {}
) {
  // Reads this box's state from the shared list, so writes here are seen by the screen's join.
  val textFieldValue = itemStateList[seq].textFieldValue
  val margin = 8.dp
  // Screen width in dp, minus six 8 dp gaps and both page margins, split six ways; for example a
  // 1080 px screen at density 2.75 is about 392.7 dp wide before those subtractions.
  val itemWidth =
    (Resources.getSystem().displayMetrics.widthPixels / Resources.getSystem().displayMetrics.density) -
      margin.value.toInt() * 6 - pageMarginLeft.value * 2
  val itemSizeInDp = itemWidth / 6
  Logger.info(
    "jdoe-> VerificationCodeItem: scaledDensity=${Resources.getSystem().displayMetrics.scaledDensity}, " +
      "density=${Resources.getSystem().displayMetrics.density}," +
      "widthPixel=${Resources.getSystem().displayMetrics.widthPixels}"
  )
  // Starts gray and is switched by focus changes below.
  val borderColor = remember {
    mutableStateOf(Color.Gray)
  }
  Box(
    modifier = Modifier
      .border(1.dp, borderColor.value, RoundedCornerShape(loginButtonRadius))
      .background(Color.White, RoundedCornerShape(loginButtonRadius))
      .size(itemSizeInDp.dp, itemSizeInDp.dp),
    contentAlignment = Alignment.Center
  ) {
    // Displays the digit without the placeholder mark; the text field underneath handles input.
    val text = textFieldValue.value.text.replace(placeHolder, "")
    Text(text = text, textAlign = TextAlign.Center, maxLines = 1, style = textStyleBlackBold48)
    BasicTextField(
      value = textFieldValue.value,
      modifier = Modifier
        // The field itself is not drawn; the digit is shown by the Text above
        .drawWithContent { }
        .matchParentSize()
        .focusRequester(itemStateList[seq].focusReq)
        .onFocusChanged {
          borderColor.value = if (it.isFocused) colorPurple else Color(0xffd9d9d9)
        }
        .background(color = Color.LightGray),
      onValueChange = originateText@{
        val newTextField = it
        // Ignores changes that only move the cursor or selection, so nothing is reset or refocused
        // for them.
        if (textFieldValue.value.text == newTextField.text) {
          return@originateText
        }
        var inputText = newTextField.text
        // More than two characters means a paste or a second digit typed into a filled box.
        if (inputText.length > 2) {
          // A pasted full code fills every item at once
          if (inputText.length == 7) {
            repeat(6) {
              itemStateList[it].textFieldValue.value =
                TextFieldValue(
                  placeHolder + inputText[it + 1],
                  selection = TextRange(2)
                )
            }
            inputCallback()
            return@originateText
          }
          // Keeps only the newest character; typing 7 into a box showing 4 turns "_47" into "_7".
          inputText = placeHolder + newTextField.text[newTextField.text.length - 1]
        }
        when (inputText.length) {
          // A digit is present: store it with the cursor at the end and move focus to the next
          // box; the last box has no next one.
          2 -> {
            textFieldValue.value = TextFieldValue(
              text = inputText,
              selection = TextRange(inputText.length)
            )
            itemStateList[seq].focusReq.freeFocus()
            if (seq + 1 < 6) {
              itemStateList[seq + 1].focusReq.requestFocus()
            }
          }

          // Text reached 0 or 1 characters after a deletion: restore the placeholder and move back
          // one box, and for box 0 there is none.
          0, 1 -> {
            textFieldValue.value = TextFieldValue(text = placeHolder, selection = TextRange(1))
            itemStateList[seq].focusReq.freeFocus()
            if (seq - 1 in 0..< itemStateList.size - 1) {
              itemStateList[seq - 1].focusReq.requestFocus()
            }
          }
        }
        // Lets the screen recompute whether all six digits are filled after every accepted edit.
        inputCallback()
      },
      textStyle = TextStyle(fontSize = 24.sp, textAlign = TextAlign.Center),
      keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
      singleLine = true,
      cursorBrush = SolidColor(Color.Transparent),
    )
  }
}

/**
 * Renders the screen with a sample receiver string and a default `LoginState`.
 */
@Preview(showBackground = true)
@Composable
fun Preview() {
  "abcdef".VerifyCodeInputScreen(LoginState()) {}
}
