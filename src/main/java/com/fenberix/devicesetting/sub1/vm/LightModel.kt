/*
 * Immutable snapshot of light settings: an infrared switch, two warm-light switches, warm-light
 * and environment brightness levels, and a Compose-observable list of mode rows.
 */
package com.fenberix.devicesetting.sub1.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenberix.devicesetting.sub1.view.h2.CheckLineData

/**
 * copy() keeps the same lightModelList instance, so changes to that list show in every copy.
 */
data class LightModel(
    val infrared: Boolean = false,
    val warmLightInSettings: Boolean = false,
    val warmLightInLiveSettings: Boolean = false,
    val warmLightVolume: Int = 0,
    val environmentLightVolume: Int = 0,//环境亮度
    val lightModelList: SnapshotStateList<CheckLineData> = mutableStateListOf()
)
