/*
 * Adds two Modifier helpers: a click handler with no ripple that ignores repeat taps for a set
 * delay, and a shadow that uses one radius for the top corners and another for the bottom corners.
 */
package com.fenberix.core.extension

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.Dp
import com.fenberix.lib.Logger
import kotlinx.coroutines.delay

/**
 * 点击之后没有水波纹
 * 又加了一个delay控制，防止重复点击
 */
fun Modifier.noIndicatorClickable(
    delayTimeMilliseconds: Int = 1000,
    onClick: () -> Unit
): Modifier = composed {
    var clicked by remember { mutableStateOf(false) }
    if (delayTimeMilliseconds > 0) {
        // The effect is keyed on clicked, so setting the flag restarts it, and after the delay it
        // clears the flag. For example, with a 1000 ms delay, a second tap 300 ms after the first
        // is dropped.
        LaunchedEffect(clicked) {
            delay(delayTimeMilliseconds.toLong())
            clicked = false
        }
    }
    clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() }
    ) {
        if (delayTimeMilliseconds > 0) {
            if (!clicked) {
                clicked = true
                onClick()
            } else {
                Logger.info("devtag-> noIndicatorClickable: missed")
            }
        } else {
            // A delay of zero or less turns off the throttle, so every tap calls onClick.
            onClick()
        }
    }
}

fun Modifier.setUniformShadow(
    topRadius: Dp = getSdp(18),
    bottomRadius: Dp = getSdp(18),
    elevation: Dp = getSdp(2)
) = shadow(
    elevation = elevation,
    shape = RoundedCornerShape(
        topStart = topRadius,
        topEnd = topRadius,
        bottomEnd = bottomRadius,
        bottomStart = bottomRadius
    )
)
