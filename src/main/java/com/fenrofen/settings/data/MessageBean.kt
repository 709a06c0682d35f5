/*
 * Immutable state for the voice-message screen, copied to change a single field.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.bean.VoiceMailInfo

/**
 * deleteIndex defaults to -1 and voiceInfoList to an empty list.
 */
data class MessageBean(
    val supportMessage:Boolean = false,
    val maxSize:Int = 0,
    val maxDuration:Int = 0,
    val process:Float = 0F,
    val showDialog:Boolean = false,
    val deleteIndex:Int = -1,
    val voiceInfoList:List<VoiceMailInfo> = emptyList()
)
