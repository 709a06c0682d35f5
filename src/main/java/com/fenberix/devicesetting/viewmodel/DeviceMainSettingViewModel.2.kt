package com.fenberix.devicesetting.viewmodel

/**
 * Top-level, so every file in this package shares this one log tag.
 */
val TAG = "DeviceMainSettingViewModel"

val UNKNOWN = ""
