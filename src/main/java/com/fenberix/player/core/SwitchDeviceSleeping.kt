/*
 * Tracks whether a device sleep switch is idle, opening or closing.
 */
package com.fenberix.player.core

enum class SwitchDeviceSleeping {
    NONE,
    SWITCH_DEVICE_SLEEPING_OPENING,
    SWITCH_DEVICE_SLEEPING_CLOSEING
}
