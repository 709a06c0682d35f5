package com.fenberix.core.constants

/**
 * Values of the "deviceType" extra that picks the Fenrofen bind flow.
 */
object FenrofenConstants {
    const val device4G = "4G"
    const val deviceWifi = "wifi"
}
