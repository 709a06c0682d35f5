package com.fenberix.devicesetting

/**
 * The pages of DeviceMainSettingsActivity; each name is the scene extra that opens it and its route.
 */
enum class SettingsNav {
    Main, Detail, EditDeviceName, DevicePosition, WorkMode, Advance, LIGHT, PIC, STORAGE, VOICE, LOGO, DETECTOR, SMARTCHECK
}
