/*
 * Draws a full-height, fixed-width panel with a translucent black background and centers the
 * caller's content in it. The caller's modifier comes first in the chain, so position and other
 * settings come from the caller, while height and width come from here.
 */
package com.fenrofen.live.landscape

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.fenberix.core.extension.sdp

@Composable
fun PopupRight(
    modifier: Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxHeight()
            .width(550.sdp)
            .background(Color(0x88000000)),
        contentAlignment = Alignment.Center,
        content = content
    )
}
