/*
 * SD recording state with defaults for every field; recordType starts at -1.
 */
package com.fenrofen.settings.data

data class SdRecordBean(
    val supportRecordType:Int = 0,
    val recordEnable:Boolean = false,
    val recordType:Int = -1,
    val sdStatus:Int = 0,
    val sdCapacity:String = "",
    val sdRemain:String = "",
    val showLoading:Boolean = false,
)
