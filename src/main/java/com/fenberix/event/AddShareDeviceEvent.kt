package com.fenberix.event

/**
 * Posted when a device shared by another account has been added.
 */
class AddShareDeviceEvent(val deviceId: String)
