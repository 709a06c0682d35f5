/*
 * Compose slider over a 0 to 100 range. Dragging changes only local state, and the caller's action
 * gets the final float once the drag ends. The local state resets to progress whenever the caller
 * passes a new value.
 */
package com.fenberix.player.core

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.fenberix.core.extension.getSdp

@Composable
fun SeekBar(progress: Int, action: (Float) -> Unit) {
    // remember is keyed on progress, so later changes to progress move the thumb after first
    // composition.
    var location by remember(progress) {
        mutableStateOf(progress.toFloat())
    }
    // action runs only in onValueChangeFinished. A drag from 20 to 75 reports 75 once, not every
    // step in between.
    Slider(value = location, onValueChange = {
        location = it
    }, modifier = Modifier.width(266.getSdp()).height(9.getSdp()), valueRange = 0f..100f, colors = SliderDefaults.colors(Color.White, activeTrackColor = Color(0xFF5F2AD1), inactiveTrackColor = Color(0x80000000)), onValueChangeFinished = { action(location) })
}
