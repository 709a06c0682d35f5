/*
 * Draws a small battery gauge for the landscape view. A bordered rounded box holds a white bar
 * whose width follows a percentage. A 2-unit gap and an arrow image come after the box in the same
 * row.
 */
package com.fenrofen.live.landscape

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
fun LandScapeLiveBattery(modifier: Modifier = Modifier, progress: Float) {
    Row(
        modifier = modifier
            .width(27.sdp)
            .height(13.sdp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 2-unit padding after the 2-unit border insets the content, so the fill bar starts at
        // the outline's inner edge and never draws over it.
        Box(modifier = Modifier
            .width(25.sdp)
            .fillMaxHeight()
            .border(2.sdp, Color(0xFFACACAC), RoundedCornerShape(5.sdp))
            .padding(2.sdp)
        ) {
            // progress is a percentage. For example, 50f becomes fillMaxWidth(0.5f), so the bar
            // covers half of the width left inside the border and padding.
            Box(modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress / 100)
                .background(Color(0xFFFFFFFF), RoundedCornerShape(1.sdp))
            )
        }
        Spacer(modifier = Modifier.width(2.sdp))
        Image(painter = painterResource(R.drawable.landscape_battery_arrow), contentDescription = null)
    }
}
