/*
 * Draws two battery indicators with Compose, both taking the charge level as a percentage. The
 * landscape one draws a bordered outline with a white fill whose width grows with the level. The
 * other picks one of eight drawables: four level bands, each with a charging and a non-charging
 * image.
 */
package com.fenberix.player.core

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
import com.fenberix.core.extension.sdp
import com.fenberix.player.R

@Composable
fun LandLiveBattery(progress: Float) {
    Box(
        modifier = Modifier
            .width(42.sdp)
            .height(22.sdp)
            .border(2.sdp, Color(0x64FFFFFF), RoundedCornerShape(5.sdp))
            .padding(2.sdp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(38.sdp * (progress / 100))
                .background(Color.White, RoundedCornerShape(3.sdp))
        )
    }
}

@Composable
fun LiveBattery(
    modifier: Modifier = Modifier,
    progress: Int,
    charge:Boolean = false) {
    Row(modifier = modifier
        .width(27.sdp)
        .height(13.sdp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start) {

         // Bands are tested from highest to lowest, so the first match wins: 75 and up is high, 50
         // to 74 is mid_2, 25 to 49 is mid_1, and anything lower, including negatives, is low. For
         // example, 60 with charge true picks mid_2_charge.
         Image(painter = if (progress>=75){
             if (charge){
                 painterResource(R.drawable.live_battery_high_charge)
             }else{
                 painterResource(R.drawable.live_battery_high_2_nocharge)
             }

         }else if(progress>=50){
             if (charge){
                 painterResource(R.drawable.live_battery_mid_2_charge)
             }else{
                 painterResource(R.drawable.live_battery_mid_2_nocharge)
             }

         }else if(progress>=25){
             if (charge){
                 painterResource(R.drawable.live_battery_mid_1_charge)
             }else{
                 painterResource(R.drawable.live_battery_mid_1_nocharge)
             }

         }else{
             if (charge){
                 painterResource(R.drawable.live_battery_low_charge)
             }else{
                 painterResource(R.drawable.live_battery_low_nocharge)
             }

         }, contentDescription = null)
    }

}
