/*
 * Three states of a device sleep switch: none, opening, closing.
 */
package com.fenberix.player.biz.live

//切换设备睡眠状态
enum class SwitchDeviceSleeping {
    NONE,
    SWITCH_DEVICE_SLEEPING_OPENING,
    SWITCH_DEVICE_SLEEPING_CLOSEING
}
