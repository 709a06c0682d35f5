/*
 * Data event carrying a group id, device id and device name. Each field defaults to an empty
 * string.
 */
package com.fenberix.event

data class AddDeviceToGroupEvent(
    var groupId: String = "",
    var deviceId: String = "",
    var deviceName: String = ""
)
