package com.fenberix.devicesetting.sub1.vm

import androidx.compose.runtime.mutableStateOf

import com.fenberix.core.util.GlobalProperties
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.view.h2.CheckLineData

/**
 * Each call builds a new list whose entries each get their own unchecked state.
 */
fun getEnvironmentLightDataList(): List<CheckLineData> {
    val result = mutableListOf<CheckLineData>()
    // Keys 0, 1 and 2 rise with level, from low to high.
    result += CheckLineData(
        title = "低",
        subTitle = GlobalProperties.application()
            .getString(R.string.sm_settings_light_environment_sub_low),
        checked = mutableStateOf(false),
        key = 0
    )

    // Subtitles come from resources at call time, using the locale current then.
    result += CheckLineData(
        title = "中",
        subTitle = GlobalProperties.application()
            .getString(R.string.sm_settings_light_environment_sub_mid),
        checked = mutableStateOf(false),
        key = 1
    )
    result += CheckLineData(
        title = "高",
        subTitle = GlobalProperties.application()
            .getString(R.string.sm_settings_light_environment_sub_high),
        checked = mutableStateOf(false),
        key = 2
    )
    return result
}
