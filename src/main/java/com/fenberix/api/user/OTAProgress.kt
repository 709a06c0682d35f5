/*
 * One OTA progress snapshot with a progress value, a numeric status code and an optional message.
 */
package com.fenberix.api.user

data class OTAProgress(
    val progress: Double,
    val otaStatusCode: Double,
    val msg: String?
)
