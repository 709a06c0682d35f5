/*
 * Holds the battery page's two display strings, which stay empty until the camera's parameters
 * arrive.
 */
package com.fenrofen.settings.ui.battery

internal data class SettingsBatteryUiState(
    val type: String = "",
    val allowance: String = "",
)
