/*
 * Voice settings state; all flags default to off and volume to zero.
 */
package com.fenrofen.settings.data

data class SettingsVoiceBean(val microphone:Boolean = false,
                        val recording:Boolean = false,
                        val loudspeaker:Boolean = false,
                        val volume:Int = 0)
