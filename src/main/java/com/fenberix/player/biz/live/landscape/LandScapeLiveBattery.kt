/*
 * Draws a small battery gauge for the landscape live screen. A grey rounded outline holds a white
 * bar whose width follows progress, and an arrow image sits after it. The caller passes progress
 * as a percentage, and all sizes are in sdp units.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.sdp

@Composable
fun LandScapeLiveBattery(
    modifier: Modifier = Modifier,
    progress: Float
) {
    // The 27.sdp row width is the 25.sdp outline plus the 2.sdp spacer that sits before the arrow.
    Row(
        modifier = modifier
            .width(27.sdp)
            .height(13.sdp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // The padding comes after the border, so the fill bar stays 2.sdp inside the outline on
        // every side.
        Box(
            modifier = Modifier
                .width(25.sdp)
                .fillMaxHeight()
                .border(
                    2.sdp,
                    Color(0xFFACACAC),
                    RoundedCornerShape(5.sdp)
                )
                .padding(2.sdp),
            contentAlignment = Alignment.TopStart
        ) {
            // Progress is read on a 0–100 scale. For example, 40 gives fillMaxWidth(0.4), which
            // fills 40% of the width left inside the outline's padding.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(progress / 100)
                    .background(
                        Color.White,
                        RoundedCornerShape(1.sdp)
                    )
            )
        }

        Spacer(modifier = Modifier.width(2.sdp))
        Image(
            painter = painterResource(id = R.drawable.landscape_battery_arrow),
            contentDescription = null
        )
    }
}
