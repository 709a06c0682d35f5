/*
 * Draws a pill-shaped notice: a translucent dark capsule with a thin translucent white outline,
 * holding an icon followed by the caller's message text. The caller's modifier comes first in the
 * chain, so its size and position settings apply before the border, background and inner padding
 * added here.
 */
package com.fenrofen.live.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import com.fenberix.core.R
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MENU_SMALL_FONT

@Composable
fun SuccessTip(modifier: Modifier, successTip: String) {
    // The border and background share the same corner radius so the outline matches the filled
    // shape, and padding comes last so it insets only the row.
    Box(
        modifier = modifier
            .border(
                BorderStroke(0.5.dp, Color(0x4CFFFFFF)),
                RoundedCornerShape(37.sdp)
            )
            .background(color = Color(0x4C000000), RoundedCornerShape(37.sdp))
            .padding(horizontal = 25.sdp, vertical = 8.sdp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null contentDescription, accessibility services skip the icon, so only the
            // text is announced.
            Image(
                painter = painterResource(R.drawable.live_landscape_record_success_icon),
                contentDescription = null,
                modifier = Modifier.size(24.sdp)
            )
            Spacer(modifier = Modifier.width(12.sdp))
            Text(successTip, color = Color.White, fontSize= MENU_SMALL_FONT)
        }
    }
}
