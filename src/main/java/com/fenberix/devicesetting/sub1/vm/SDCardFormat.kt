/*
 * State for formatting an SD card: storage status, usage and total in gigabytes, format progress,
 * and flags for the result dialogs.
 */
package com.fenberix.devicesetting.sub1.vm

import com.acme.service.StorageStatus

/**
 * With no arguments, SDCardFormat() gives NORMAL status, zero sizes and progress, and every flag
 * false.
 */
data class SDCardFormat(
    val sdcardStatus: StorageStatus = StorageStatus.NORMAL,
    val usageG: Int = 0,
    val totalG: Int = 0,
    val showSuccessDialog: Boolean = false,
    val complete: Boolean = false,
    val formatProgress: Int = 0,
    val showFailedDialog: Boolean = false,
    val init: Boolean = false,
)
