/*
 * Maps an SDK alarm message to the ACME alarm type through convertToACME, as a function object
 * that can be passed wherever a mapper is expected.
 */
package com.fenrofen.service

import com.acme.service.fenrofen.data.ACMEDeviceAlarmMessage
import com.fenrofen.sdk.bean.DeviceAlarmMessage

internal object AlertMsgConverter : (DeviceAlarmMessage) -> ACMEDeviceAlarmMessage {
    override fun invoke(deviceAlarmMessage: DeviceAlarmMessage): ACMEDeviceAlarmMessage {
        return deviceAlarmMessage.convertToACME();
    }
}
