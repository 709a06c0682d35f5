/*
 * Builds a new time ruler view for a Context and chains setters for its colours, line widths,
 * spacing and the height given to the constructor.
 */
package com.fenberix.main.mearui.videoplayer.view

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.toPx

/**
 * 创建并配置时间刻度尺视图，高度为 timeRulerHeight。
 */
internal class TimeRulerFactory(
    private val timeRulerHeight: Int
) : (Context) -> TimeRulerViewV1 {

    override fun invoke(it: Context): TimeRulerViewV1 {
        // Spacing for one second is 48dp worth of pixels over 40; if toPx gives 48px for 24dp,
        // this is 96 / 40 = 2.4, the unit gap 24 and the max distance about 207358.
        val oneSecDp = (24.dp.toPx() * 2) / 40.0f
        return TimeRulerViewV1(it)
            .setGradationColor(Color(0xFF9B9DB1).toArgb())
            .setGradationTextColor(Color.White.toArgb())
            .setIndicatorColor(Color.White.toArgb())
            .setGradationWidth(2.dp.toPx())
            .setIndicatorWidth(2.dp.toPx())
            .setOneSecondGap(oneSecDp)
            .setUnitGap(oneSecDp * 10)
            .setMaxDiatance(oneSecDp * 86399)
            .setViewHeight(timeRulerHeight)
    }
}
