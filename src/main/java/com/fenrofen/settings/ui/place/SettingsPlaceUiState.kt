/*
 * Immutable value holder for three text fields (wifi, home and room), compared by value.
 */
package com.fenrofen.settings.ui.place

data class SettingsPlaceUiState(
    val wifi: String,
    val home: String,
    val room: String
)
