/*
 * Immutable voice-settings state: three switches and a volume, which start off and at zero.
 */
package com.fenrofen.settings.ui.voice

data class SettingsVoiceUiState(
    val microphone: Boolean = false,
    val recording: Boolean = false,
    val loudspeaker: Boolean = false,
    val volume: Int = 0
)
