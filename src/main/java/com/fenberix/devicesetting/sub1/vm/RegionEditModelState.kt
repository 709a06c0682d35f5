/*
 * State for editing detection regions: the region list, the selected region, the detection switch,
 * the picture URL, and loading and error flags.
 */
package com.fenberix.devicesetting.sub1.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenberix.core.ui.RegionEditData

/**
 * selectRegion and picUrl stay null until set, and copy() shares regionList.
 */
data class RegionEditModelState(
    val regionList: SnapshotStateList<RegionEditData> = mutableStateListOf(),
    val selectRegion: RegionEditData? = null,
    val detectSwitch: Boolean = false,
    val picUrl: String? = null,
    val loading: Boolean = false,
    val hasError: Boolean = false
)
