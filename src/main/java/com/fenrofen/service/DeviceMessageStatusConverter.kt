/*
 * Converts an SDK device message status to the ACME type, logging each item as JSON with the
 * service's log tag before conversion.
 */
package com.fenrofen.service

import com.acme.service.fenrofen.data.ACMEDeviceMessageStatus
import com.alibaba.fastjson.JSON
import com.fenrofen.sdk.bean.DeviceMessageStatus
import com.fenberix.lib.Logger

internal class DeviceMessageStatusConverter(private val service: FenroFenService) : (DeviceMessageStatus) -> ACMEDeviceMessageStatus {
    override fun invoke(deviceMessageStatus: DeviceMessageStatus): ACMEDeviceMessageStatus {
        // The whole item is serialized on every call, so each converted status produces its own
        // log line.
        Logger.info("${service.logTag} getDeviceMessageStatusList onSuccess: ${JSON.toJSONString(deviceMessageStatus)}")
        return deviceMessageStatus.convertToACME()
    }
}
