/*
 * ARouter path that opens the device settings activity.
 */
@file:JvmName("FenrofenDeviceSettingsActivityKt")

package com.fenrofen.settings

const val FENROFEN_DEVICE_SETTINGS_ACTIVITY_ROUTE = "/fenrofenDeviceSettings/activity"
