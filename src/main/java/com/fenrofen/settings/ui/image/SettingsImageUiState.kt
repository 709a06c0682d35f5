/*
 * Wraps the image settings data that the image page renders as state.
 */
package com.fenrofen.settings.ui.image

import com.fenrofen.settings.data.SettingsImageData

internal data class SettingsImageUiState(
    val imageData: SettingsImageData,
)
