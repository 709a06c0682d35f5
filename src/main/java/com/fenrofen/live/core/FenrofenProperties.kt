/*
 * Holds string keys for battery percentage and charge status properties.
 */
package com.fenrofen.live.core

class FenrofenProperties {
    companion object {
        val BATTERY_PERCENT = "batteryPercent"
        val CHARGE_STATUS = "chargeStatus"
    }
}
