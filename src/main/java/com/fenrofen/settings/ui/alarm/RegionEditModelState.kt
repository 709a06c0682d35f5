/*
 * Holds the state for editing detection regions: the region list, the selected region, a detection
 * switch, a picture URL and loading and error flags.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenberix.core.ui.RegionEditData

/**
 * A fresh instance starts with loading set to true, and copy() keeps the same mutable region list
 * rather than a new one.
 */
data class RegionEditModelState(
    val supportRoi: Boolean = false,
    val regionList: SnapshotStateList<RegionEditData> = mutableStateListOf(),
    val selectRegion: RegionEditData? = null,
    val detectSwitch: Boolean = false,
    val picUrl: String? = null,
    val loading: Boolean = true,
    val hasError: Boolean = false,
)
