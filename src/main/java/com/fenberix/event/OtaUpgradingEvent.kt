package com.fenberix.event

/**
 * Posted when an OTA upgrade of the device starts.
 */
class OtaUpgradingEvent(val deviceId: String)
