/*
 * Enumerates the storage card states returned by IDeviceDataService.getTFModuleStatus.
 */
package com.fenberix.main.videoplay.vm

/**
 * 存储卡状态。
 */
enum class TFModuleStatus {
    NORMAL,
    LOADING,
    NO_SDCARD_OR_UN_FORMAT,
    UNKNOWN,
}
