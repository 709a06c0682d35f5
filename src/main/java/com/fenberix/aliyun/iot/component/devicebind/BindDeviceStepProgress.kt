/*
 * Draws a row of rounded pills as a step indicator, with short purple pills for finished steps,
 * one wide purple pill for the current step and short grey pills for the rest; each pill has the
 * same height, radius and end gap.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.fenberix.core.extension.getSdp

@Composable
fun BindDeviceStepProgress(
    modifier: Modifier = Modifier,
    current: Int,
    total: Int,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ){
        // One short purple pill per step before current; when current is zero or less, none are
        // drawn.
        for (index in 0 until current) {
            Box(modifier = Modifier
                .padding(end = getSdp(8))
                .width(getSdp(14))
                .height(getSdp(10))
                .background(Color(0xFF6F3CDE), RoundedCornerShape(getSdp(30)))
            )
        }

        // The wide current pill is always drawn, even when current is past total.
        Box(modifier = Modifier
            .padding(end = getSdp(8))
            .width(getSdp(46))
            .height(getSdp(10))
            .background(Color(0xFF6F3CDE), RoundedCornerShape(getSdp(30)))
        )

        // Example: current=1, total=3 gives grey pills for 2 and 3, so four pills in all (total +
        // 1); if current >= total, this range is empty.
        for (index in (current + 1) .. total) {
            Box(modifier = Modifier
                .padding(end = getSdp(8))
                .width(getSdp(14))
                .height(getSdp(10))
                .background(Color(0xFFD9D9D9), RoundedCornerShape(getSdp(30)))
            )
        }
    }
}
