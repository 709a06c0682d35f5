/*
 * Provides dialog composables that each put a content helper inside a platform Dialog and a
 * rounded Surface. They differ only in size, in background, and in which title, callbacks and
 * string resources they forward. In every one, onDismissRequest is an empty lambda, so back
 * presses and outside taps run no code, and closing the dialog is left to the caller, for example
 * from confirm or cancel. Each helper call returns a value that is invoked at once with (): the
 * helper builds the body, and this file places it in the dialog.
 */
package com.fenberix.core.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.fenberix.core.R

@Composable
fun CommonAlertDialogSingleButton(
    title: String,
    confirm: () -> Unit,
    @StringRes confirmStringId: Int = R.string.common_confirm,
) {
    // Because dismiss requests are ignored, confirm is the only callback this variant forwards.
    Dialog(onDismissRequest = {/*Empty*/}) {
        Surface(
            shape = RoundedCornerShape(NORMAL_ROUNDED_RADIUS),
            color = Color.White,
        ) {
            CommonAlertDialogSingleButtonContent(
                title = title,
                confirm = confirm,
                confirmStringId = confirmStringId,
            )()
        }
    }
}

@Composable
fun CommonAlertDialog(
    title: String,
    cancel: () -> Unit,
    confirm: () -> Unit,
    @StringRes cancelStringId: Int = R.string.common_cancel,
    @StringRes confirmStringId: Int = R.string.common_confirm,
) {
    Dialog(
        onDismissRequest = {/*Empty*/},
    ) {
        Surface(
            shape = RoundedCornerShape(NORMAL_ROUNDED_RADIUS),
            color = Color.White,
        ) {
            CommonAlertDialogContent(
                title = title,
                cancel = cancel,
                confirm = confirm,
                cancelStringId = cancelStringId,
                confirmStringId = confirmStringId,
            )()
        }
    }
}

/**
 * Here cancel and confirm default to empty lambdas, so a call giving only content and title
 * compiles and passes no-op actions to the helper.
 */
@Composable
fun CommonAlertDialog(
    content: @Composable () -> Unit,
    title: String,
    cancel: () -> Unit = { /* 空 */ },
    confirm: () -> Unit = { /* 空 */ },
    @StringRes cancelStringId: Int = R.string.common_cancel,
    @StringRes confirmStringId: Int = R.string.common_confirm,
) {
    Dialog(
        onDismissRequest = {/*Empty*/},
    ) {
        Surface(
            shape = RoundedCornerShape(NORMAL_ROUNDED_RADIUS),
            color = Color.White,
        ) {
            CommonAlertDialogWithContent(
                content = content,
                title = title,
                cancel = cancel,
                confirm = confirm,
                cancelStringId = cancelStringId,
                confirmStringId = confirmStringId,
            )()
        }
    }
}

/**
 * This overload accepts no title, and width and height are set on the Surface rather than left to
 * wrap the content.
 */
@Composable
fun CommonAlertDialog(
    width: Dp = 296.dp,
    height: Dp = 313.dp,
    content: @Composable () -> Unit,
    cancel: () -> Unit,
    confirm: () -> Unit,
    @StringRes cancelStringId: Int = R.string.common_cancel,
    @StringRes confirmStringId: Int = R.string.common_confirm,
) {
    Dialog(
        onDismissRequest = {/*Empty*/},
    ) {
        // Both the width and the height are fixed, for example 296.dp by 313.dp by default.
        Surface(
            modifier = Modifier
                .width(width)
                .height(height),
            shape = RoundedCornerShape(NORMAL_ROUNDED_RADIUS),
            color = Color.White,
        ) {
            CommonAlertDialogSizedContent(
                content = content,
                cancel = cancel,
                confirm = confirm,
                cancelStringId = cancelStringId,
                confirmStringId = confirmStringId,
            )()
        }
    }
}

/**
 * A call such as CommonAlertDialog(content = { ... }) resolves to this overload, because the other
 * overloads that take content also require a title or both callbacks.
 */
@Composable
fun CommonAlertDialog(
    content: @Composable () -> Unit,
) {
    Dialog(onDismissRequest = {/*Empty*/}) {
        // The Surface wraps its content in both directions and is transparent, so only the content
        // paints a background, while the rounded shape still clips it.
        Surface(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(NORMAL_ROUNDED_RADIUS),
            color = Color.Transparent,
        ) {
            CommonAlertDialogBody(content = content)()
        }
    }
}
