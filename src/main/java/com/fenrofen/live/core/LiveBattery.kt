/*
 * Draws two battery indicators in Compose, both sized in sdp units. LandLiveBattery draws a white
 * bar inside a bordered box, with the bar's width scaled by a percentage. LiveBattery shows one of
 * eight drawables, chosen by percentage band and charging flag. The two functions share no state.
 */
package com.fenrofen.live.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.fenberix.core.R
import com.fenberix.core.extension.sdp

@Composable
fun LandLiveBattery(progerss: Float) {
    // Border does not take layout space but the 2 sdp padding does, so the inner area is 38 sdp
    // wide; TopStart anchors the bar so it grows rightward.
    Box(
        modifier = Modifier
            .width(42.sdp)
            .height(22.sdp)
            .border(2.sdp, Color(0x64ffffff), RoundedCornerShape(5.sdp))
            .padding(2.sdp),
        contentAlignment = Alignment.TopStart
    ) {
        // Width is 38.sdp times progerss/100, so 50 gives 19.sdp and 100 fills the padded area
        // exactly.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(38.sdp * (progerss / 100))
                .background(Color.White, shape = RoundedCornerShape(3.sdp))
        )
    }
}

@Composable
fun LiveBattery(modifier: Modifier = Modifier, progress: Int, charge: Boolean = false) {
    Row(
        modifier = modifier
            .width(27.sdp)
            .height(13.sdp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(
                if (progress >= 75) {
                    if (charge) R.drawable.live_battery_high_charge else R.drawable.live_battery_high_2_nocharge
                } else if (progress >= 50) {
                    if (charge) R.drawable.live_battery_mid_2_charge else R.drawable.live_battery_mid_2_nocharge
                } else if (progress >= 25) {
                    if (charge) R.drawable.live_battery_mid_1_charge else R.drawable.live_battery_mid_1_nocharge
                } else {
                    if (charge) R.drawable.live_battery_low_charge else R.drawable.live_battery_low_nocharge
                }
            ), contentDescription = null
        )
    }
}
