/*
 * Provides a modal Compose dialog for entering a new group name, plus the emoji check it relies
 * on. Each edit passes through containsEmoji and then a length cap before it is stored in
 * remembered state, and a rejected edit shows a toast and leaves the stored text as it was. The
 * cancel button forwards straight to the caller's cancel callback. The confirm button passes the
 * current name to next only when it is non-empty. The dialog ignores dismiss requests, so closing
 * it depends on how the caller handles those two callbacks.
 */
package com.fenberix.core.ui

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.fenberix.core.R
import com.fenberix.core.extension.string
import com.fenberix.core.extension.totalCalculateLength
import java.util.regex.Pattern

/**
 * 检测是否包含Emoji
 */
fun containsEmoji(input: String): Boolean {
    // The pattern matches characters in the Unicode "other symbol" category, so besides emoji it
    // also flags symbols such as © or ™.
    val pattern = Pattern.compile("\\p{So}+", Pattern.CASE_INSENSITIVE)
    val matcher = pattern.matcher(input)
    // find succeeds on the first such character anywhere in the input, and an empty string returns
    // false.
    return matcher.find()
}

/**
 * Renders the group-name dialog: cancel is invoked by the left button, and next receives the
 * entered name from the right button.
 */
@Composable
fun ShowAddGroupDialog(cancel: () -> Unit, next: (groupName: String) -> Unit) {
    // The text lives in remembered state, so it survives recomposition but starts empty again each
    // time the dialog enters composition.
    val groupName = remember {
        mutableStateOf("")
    }
    // An empty onDismissRequest means back presses and taps outside the dialog do nothing.
    Dialog(
        onDismissRequest = {}
    ) {
        Surface(
            shape = RoundedCornerShape(NORMAL_ROUNDED_RADIUS),
            color = Color.White
        ) {
            Box(
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.wifi_bind_add_group_tip),
                        modifier = Modifier.padding(top = 14.dp),
                        color = NORMAL_COLOR,
                        fontSize = BIG_TITLE_FONT
                    )
                    TextField(
                        value = groupName.value,
                        onValueChange = {
                            if (containsEmoji(it)) {
                                // The emoji check runs first, so text that both contains emoji and
                                // exceeds the limit shows only the emoji toast. A rejected edit is
                                // discarded whole rather than trimmed. For example, pasting into a
                                // name that measures 38 so that the total reaches 41 leaves the
                                // field at the earlier 38.
                                Toasts.showToast(string(R.string.common_input_emoji_tip))
                            } else {
                                // Length is measured by totalCalculateLength against an inclusive
                                // cap of 40, so a value measuring exactly 40 is accepted.
                                if (totalCalculateLength(it) <= 40) {
                                    groupName.value = it
                                } else {
                                    Toasts.showToast(string(R.string.wifi_bind_group_length_limit_tip))
                                }
                            }
                        },
                        modifier = Modifier
                            .padding(
                                start = NORMAL_HORIZONTAL_DIALOG_PADDING,
                                end = NORMAL_HORIZONTAL_DIALOG_PADDING,
                                top = 14.dp,
                                bottom = 26.dp
                            )
                            .height(60.dp),
                        textStyle = LocalTextStyle.current.copy(
                            fontSize = BIG_TITLE_FONT
                        ),
                        placeholder = {
                        },
                        colors = TextFieldDefaults.textFieldColors(
                            backgroundColor = Color(0xFFFAFAFA),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent
                        )
                    )
                    // A hairline separator between the text field and the button row.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5f.dp)
                            .background(Color(0x19000000))
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(55.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Both button boxes take weight 1f, so they split the row width equally on
                        // either side of the divider.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable {
                                    cancel()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = string(R.string.common_cancel),
                                color = Color(0x88000000),
                                fontSize = BIG_TITLE_FONT,
                                textAlign = TextAlign.Center
                            )
                        }
                        Divider(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(0.5f.dp),
                            color = Color(0x19000000),
                            thickness = 0.5f.dp
                        )
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1f)
                                .clickable {
                                    // TextUtils.isEmpty only rejects an empty string, so a name
                                    // made only of spaces passes through to next unchanged.
                                    if (TextUtils.isEmpty(groupName.value)) {
                                        Toasts.showToast(string(R.string.wifi_bind_no_group_tip))
                                    } else {
                                        next(groupName.value)
                                    }

                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = string(R.string.common_confirm),
                                color = NORMAL_COLOR,
                                fontSize = BIG_TITLE_FONT,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}
