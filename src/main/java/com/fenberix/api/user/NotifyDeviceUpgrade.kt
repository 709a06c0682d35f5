/*
 * Carries the numeric busCode and message that otaNotifyDeviceUpgrade returns.
 */
package com.fenberix.api.user

data class NotifyDeviceUpgrade(
    val busCode: Double,
    val msg: String
)
