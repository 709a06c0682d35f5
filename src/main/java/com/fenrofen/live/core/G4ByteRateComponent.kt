/*
 * Draws a rounded 4G indicator pill that holds a fixed 4G icon and, when the strength is known, a
 * bar image chosen by level. The composable hands the strength to the private lookup, which maps
 * each known level to one of four bar drawables.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.FenrofenPropertiesModel
import com.fenberix.core.extension.getSdp

/**
 * Callers pass a level from FenrofenPropertiesModel.FourGStrengthStatus; the outer size comes from
 * getSdp, while a caller's modifier is applied first.
 */
@Composable
fun G4SignalStrengthComponent(
    modifier: Modifier = Modifier,
    strength: Int
) {
    // The outline and the fill share the same 40 corner radius, so both follow one rounded shape.
    Box(
        modifier =
            modifier
                .width(getSdp(145))
                .height(getSdp(45))
                .border(
                    border = BorderStroke(width = getSdp(1), color = Color(0xFF707087)),
                    shape = RoundedCornerShape(getSdp(40))
                )
                .background(color = Color(0xFFAAAAB1), shape = RoundedCornerShape(getSdp(40))),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(R.drawable.fenrofen_4g_icon),
                contentDescription = null,
                modifier = Modifier.width(getSdp(39)).height(getSdp(25))
            )
            Spacer(modifier = Modifier.width(getSdp(7)))
            // For UNKNOWN the bar image is dropped, but the spacer above still renders, leaving a
            // gap after the 4G icon.
            if (strength != FenrofenPropertiesModel.FourGStrengthStatus.UNKNOWN) {
                Image(
                    painter = painterResource(getFourGSignalDrawableId(strength)),
                    contentDescription = null, // 装饰性图片
                    modifier = Modifier.size(getSdp(34),getSdp(21))
                )
            }

        }
    }
}

/**
 * 获取4G网络信号状态对应的drawable资源ID。
 *
 * @param strength 信号强度等级。
 * @return 对应的信号强度图标的drawable资源ID。
 */
private fun getFourGSignalDrawableId(strength: Int): Int {
    // Levels map from strongest to weakest, so WEAK gives signal_strength_1 and HIGH gives
    // signal_strength_4; any unlisted value falls to the else branch and shows full bars, which is
    // why UNKNOWN is filtered out before this call.
    return when (strength) {
        FenrofenPropertiesModel.FourGStrengthStatus.HIGH -> R.drawable.signal_strength_4
        FenrofenPropertiesModel.FourGStrengthStatus.MID2 -> R.drawable.signal_strength_3
        FenrofenPropertiesModel.FourGStrengthStatus.MID1 -> R.drawable.signal_strength_2
        FenrofenPropertiesModel.FourGStrengthStatus.WEAK -> R.drawable.signal_strength_1
        else -> R.drawable.signal_strength_4 // 默认显示
    }
}
