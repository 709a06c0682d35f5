package com.fenrofen.settings.ui.battery

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string

/**
 * Maps the device's power-supply flag to its label; unknown modes map to an empty string.
 */
internal fun Int.powerSupplyMode(): String = when (this) {
    // Codes are not contiguous: 1 has no label and yields the empty string.
    0 -> string(R.string.device_setting_battery_battery_powered)
    2 -> string(R.string.device_setting_battery_battery_power_supply)
    else -> ""
}
