/*
 * Compose buttons for settings screens that drop repeated taps. Both CommonSettingsButton
 * overloads build a purple-and-white color set and pass everything to DeferClickButton with a zero
 * delay. The first overload fixes full width, a getSdp(108) height and a rounded purple backdrop,
 * while the second takes the caller's modifier. DeferClickButton wraps a Material Button and keeps
 * a remembered clicked flag. The first tap sets the flag and runs onClick, later taps are logged
 * and ignored, and a LaunchedEffect keyed on the flag clears it after the delay.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.fenberix.common.view.colorPurple
import com.fenberix.core.R
import com.fenberix.core.extension.getSdp
import com.fenberix.lib.Logger

import kotlinx.coroutines.delay

@Composable
fun CommonSettingsButton(
    buttonText: String = stringResource(id = R.string.sm_settings_common_button_confirm),
    onClick: () -> Unit = {},
) {
    val buttonColorPurple = colorPurple
    // The disabled colors repeat the enabled ones, so the button looks the same whether or not it
    // is enabled.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = buttonColorPurple,
        contentColor = Color.White,
        disabledBackgroundColor = buttonColorPurple,
        disabledContentColor = Color.White
    )
    // Even with a zero delay, taps are dropped until the relaunched effect clears the flag. The
    // backdrop uses 30.dp corners, while the button's own shape uses getSdp(15) corners.
    DeferClickButton(
        onClick = onClick,
        delayTimeMilliseconds = 0,
        modifier = Modifier
            .fillMaxWidth()
            .height(getSdp(108))
            .background(buttonColorPurple, RoundedCornerShape(30.dp)),
        shape = RoundedCornerShape(CornerSize(getSdp(15))),
        colors = colors,
    ) {
        Text(
            text = buttonText, style = TextStyle(
                color = Color.White
            )
        )
    }
}

@Composable
fun CommonSettingsButton(
    buttonText: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    val buttonColorPurple = colorPurple
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = buttonColorPurple,
        contentColor = Color.White,
        disabledBackgroundColor = buttonColorPurple,
        disabledContentColor = Color.White
    )
    // Unlike the first overload, size and backdrop come only from the caller's modifier.
    DeferClickButton(
        onClick = onClick,
        delayTimeMilliseconds = 0,
        modifier = modifier,
        shape = RoundedCornerShape(CornerSize(getSdp(15))),
        colors = colors,
    ) {
        Text(
            text = buttonText, style = TextStyle(
                color = Color.White
            )
        )
    }
}

@Composable
fun DeferClickButton(
    onClick: () -> Unit,
    // 交互频率时间间隔
    delayTimeMilliseconds: Int = 1000,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape = MaterialTheme.shapes.small,
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit
) {
    // 是否已被点击过，点击之后，进行多次点击时，就不触发 onClick
    var clicked by remember { mutableStateOf(false) }
    // Keyed on clicked, so the effect restarts every time the flag flips. It also runs on first
    // composition and after each reset, where setting false again changes nothing.
    LaunchedEffect(clicked) {
        delay(delayTimeMilliseconds.toLong())
        // With the default 1000 ms, a tap at 0 ms runs onClick, a tap at 400 ms is dropped, and
        // taps after about 1000 ms go through again.
        clicked = false
    }

    // Handed to Button instead of onClick, so every tap passes through the flag check.
    val onClickHandler = {
        if (!clicked) {
            // The flag is set before onClick runs, so any tap that comes before the effect resets
            // it counts as a repeat.
            clicked = true
            onClick()
        } else {
            Logger.info("devuser-> noIndicatorClickable: missed")
        }
    }

    Button(
        onClick = onClickHandler,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        elevation = elevation,
        shape = shape,
        border = border,
        colors = colors,
        contentPadding = contentPadding,
        content = content
    )
}
