/*
 * Draws two Compose widgets. PlayerCountDown stacks a white rounded border around a centered image
 * and then lays a determinate CircularProgressIndicator over the same square, so the purple arc
 * sweeps across the ring as progress grows. Tip draws text inside a translucent rounded pill.
 */
package com.fenrofen.live.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.fenberix.core.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.SMALL_FONT

@Composable
fun PlayerCountDown(
    modifier: Modifier = Modifier,
    progress: Float = 0f
) {
    // Children fill this fixed 120 getSdp square, so the border and the indicator share one
    // outline.
    Box(
        modifier = modifier.size(120.getSdp()),
        contentAlignment = Alignment.TopStart
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .border(
            BorderStroke(4.dp, Color.White),
            RoundedCornerShape(60.getSdp())
        ), contentAlignment = Alignment.Center) {
            Image(painter = painterResource(id = R.drawable.live_count_down), contentDescription = null, modifier = Modifier)
        }

        // This is declared after the bordered box, so it paints on top of the ring. Progress runs
        // from 0f, which shows no arc, to 1f, a full circle.
        CircularProgressIndicator(progress = progress, modifier = Modifier.fillMaxSize(),
            color = Color(0xFF8251EC))
    }
}

@Composable
fun Tip(text: String) {
    Box(
        modifier = Modifier
            .border(
                BorderStroke(0.5.dp, Color(0x4CFFFFFF)),
                RoundedCornerShape(37.getSdp())
            )
            .background(
                color = Color(0x4C000000),
                RoundedCornerShape(37.getSdp())
            )
            .padding(horizontal = 32.getSdp(), vertical = 10.getSdp()), contentAlignment = Alignment.TopStart
    ) {
        Text(text = text, color = Color.White, fontSize = SMALL_FONT)
    }
}
