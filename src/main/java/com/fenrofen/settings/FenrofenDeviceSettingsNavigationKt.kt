@file:JvmName("FenrofenDeviceSettingsNavigationKt")

package com.fenrofen.settings

/**
 * Same value as the settings activity's private TAG, so both log under one tag.
 */
const val FENROFEN_TAG = "FenrofenSetting"
