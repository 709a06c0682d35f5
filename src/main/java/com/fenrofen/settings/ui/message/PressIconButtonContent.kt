/*
 * While the pressed state is true, shows a determinate circular progress ring of the given size,
 * animating it in and out as the press starts and ends.
 */
package com.fenrofen.settings.ui.message

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun PressIconButtonContent(isPressed: State<Boolean>, size: Dp, process: Float) {
    AnimatedVisibility(isPressed.value) {
        // Progress ring is only drawn while the button is held down
        if (isPressed.value) {
            Row {
                // The process value sets how much of the ring is filled, from 0 to 1.
                CircularProgressIndicator(process, Modifier.size(size))
            }
        }
    }
}
