/*
 * Converts an SDK alarm message to the ACME type through convertToACME, just as AlertMsgConverter
 * does, returning the result with no extra handling.
 */
package com.fenrofen.service

import com.acme.service.fenrofen.data.ACMEDeviceAlarmMessage
import com.fenrofen.sdk.bean.DeviceAlarmMessage

internal object AlertMsgWithVideoConverter : (DeviceAlarmMessage) -> ACMEDeviceAlarmMessage {
    override fun invoke(deviceAlarmMessage: DeviceAlarmMessage): ACMEDeviceAlarmMessage {
        val convertToACME = deviceAlarmMessage.convertToACME()
        return convertToACME
    }
}
