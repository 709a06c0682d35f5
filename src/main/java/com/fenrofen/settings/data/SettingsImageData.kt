/*
 * Snapshot of image settings; an empty list, -1 and false are the defaults when a value is not
 * set.
 */
package com.fenrofen.settings.data

data class SettingsImageData(
    val supportFlashing: List<FlashItemBean> = emptyList(),
    val currentFlashing: Int = -1,
    val supportFlp: Boolean = false,
    val flp: Boolean = false,
    val supportDnm: Int = -1,
    val dnm: Int = -1
)
