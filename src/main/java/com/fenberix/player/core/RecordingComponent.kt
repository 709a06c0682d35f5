/*
 * Draws three small capsule-shaped overlays for the player with Jetpack Compose: a recording
 * timer, a success message with an icon, and a plain text tip. Each is a stateless composable that
 * shows only what it is passed, so the caller must recompose it with a new recordingTime or text
 * to change it. None of them calls another. SuccessTip and Tip share the same border, fill and
 * corner radius but differ in padding, font size and the leading icon.
 */
package com.fenberix.player.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.player.R
import com.fenberix.player.util.TimeUtil

/**
 * Shows a fixed-size capsule holding a dot and the elapsed time. The caller's modifier comes first
 * in the chain, so anything it sets applies before the width, height and background set here.
 */
@Composable
fun RecordingTime(modifier: Modifier, recordingTime: Int) {
    Box(
        modifier = modifier
            .width(190.sdp)
            .height(50.sdp)
            .background(Color(0x4C000000), shape = RoundedCornerShape(36.sdp)),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A corner radius of 7 is half of the 14 width and height, so this rounded rectangle
            // renders as a circle.
            Box(
                modifier = Modifier
                    .height(14.sdp)
                    .width(14.sdp)
                    .background(Color(0xFFE83159), shape = RoundedCornerShape(7.sdp))
            )
            Spacer(modifier = Modifier.width(14.sdp))
            // recordingTime is passed unchanged to TimeUtil.formatTime, so its unit and text form
            // are decided by that helper.
            Text(
                text = TimeUtil.formatTime(recordingTime),
                fontSize = SMALL_FONT,
                color = Color.White
            )
        }
    }
}

/**
 * Unlike RecordingTime, this has no fixed size. The 25 by 8 padding around the icon and text sets
 * its extent, so a longer successTip widens the capsule.
 */
@Composable
fun SuccessTip(modifier: Modifier, successTip: String) {
    // The border and the background use the same 37 radius, which keeps the outline aligned with
    // the fill.
    Box(
        modifier = modifier
            .border(
                border = BorderStroke(width = 0.5.dp, color = Color(0x4CFFFFFF)),
                shape = RoundedCornerShape(37.sdp)
            )
            .background(Color(0x4C000000), shape = RoundedCornerShape(37.sdp))
            .padding(horizontal = 25.sdp, vertical = 8.sdp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.live_landscape_record_success_icon),
                contentDescription = null,
                modifier = Modifier.size(24.sdp)
            )
            Spacer(modifier = Modifier.width(12.sdp))
            Text(
                text = successTip,
                fontSize = MENU_SMALL_FONT,
                color = Color.White
            )
        }
    }
}

/**
 * Takes no modifier parameter, so callers cannot add placement or size to it. Only the parent
 * layout positions it, and its size comes from the 32 by 10 padding around the text.
 */
@Composable
fun Tip(text: String) {
    Box(
        modifier = Modifier
            .border(
                border = BorderStroke(width = 0.5.dp, color = Color(0x4CFFFFFF)),
                shape = RoundedCornerShape(37.sdp)
            )
            .background(Color(0x4C000000), shape = RoundedCornerShape(37.sdp))
            .padding(horizontal = 32.sdp, vertical = 10.sdp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = text,
            fontSize = SMALL_FONT,
            color = Color.White
        )
    }

}
