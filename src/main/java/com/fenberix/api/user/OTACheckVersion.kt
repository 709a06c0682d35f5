/*
 * Version check result; only deviceId is mutable, and it and currentVersion have defaults.
 */
package com.fenberix.api.user

data class OTACheckVersion(
    var deviceId: String = "",
    val currentVersion: String = "",
    val checkCode: Double,
    val version: String,
    val description: String
)
