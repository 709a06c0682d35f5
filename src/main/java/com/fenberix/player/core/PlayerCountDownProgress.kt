/*
 * Draws a circular countdown badge in which a 120 sdp square holds a white ring around a centered
 * drawable, with a purple circular progress arc on top. Both the ring and the arc fill the whole
 * square, so they line up as concentric circles. The caller's progress goes straight to the
 * indicator, which fills it as a fraction where 1 is a full circle.
 */
package com.fenberix.player.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.sdp
import com.fenberix.player.R

@Composable
fun PlayerCountDown(
    modifier: Modifier = Modifier,
    progress: Float = 0f,
) {
    Box(
        modifier = modifier.size(120.sdp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(BorderStroke(4.dp, Color.White), RoundedCornerShape(60.sdp)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.live_count_down),
                contentDescription = null
            )
        }
        // Declared after the ring box, so the arc is drawn over the white border.
        CircularProgressIndicator(
            progress = progress,
            modifier = Modifier.fillMaxSize(),
            color = Color(0xff8251ec),
        )
    }
}
