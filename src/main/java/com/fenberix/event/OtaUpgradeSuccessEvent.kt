package com.fenberix.event

/**
 * Posted when an OTA upgrade of the device has finished successfully.
 */
class OtaUpgradeSuccessEvent(val deviceId: String)
