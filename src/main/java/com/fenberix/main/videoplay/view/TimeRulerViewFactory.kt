/*
 * Builds a TimeRulerViewV1 as a (Context) -> View factory and sets its colors, stroke widths,
 * spacing and the given height through chained setters.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import android.content.Context

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp

import com.fenberix.core.extension.toPx

// 创建并配置时间尺 View。
private class TimeRulerViewFactory(
    private val timeRulerHeight: Int,
) : (Context) -> TimeRulerViewV1 {
    override fun invoke(context: Context): TimeRulerViewV1 {
        // The spacing per second is the px value of 24.dp times 2, divided by 40. For example, if
        // that value is 72 px, the gap is 3.6 px.
        val oneSecondGap = 24.dp.toPx() * 2 / 40f // 每秒对应的间距
        return TimeRulerViewV1(context)
            .setGradationColor(Color(0xFF9B9DB1).toArgb())
            .setGradationTextColor(Color.White.toArgb())
            .setIndicatorColor(Color.White.toArgb())
            .setGradationWidth(2f.dp.toPx())
            .setIndicatorWidth(2f.dp.toPx())
            .setOneSecondGap(oneSecondGap)
            .setUnitGap(oneSecondGap * 10)//十秒一个档
            .setMaxDiatance(oneSecondGap * 86399)
            .setViewHeight(timeRulerHeight)
    }
}
