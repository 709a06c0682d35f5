/*
 * Callbacks for one add-device run, fed by DeviceManager.startAddDevice with the SDK results
 * translated into this module's ErrorCode and message strings.
 */
package com.fenberix.aliyun.iot.provision

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo

interface AddDeviceListener {
    fun onPreCheck(success: Boolean, errorCode: ErrorCode)
    fun onProvisionedResult(result: Boolean, deviceInfo: DeviceInfo?, errorCode: ErrorCode)
    fun onQRProvisionReady(message: String)
    fun onProvisioning()
    fun onProvisionPrepareSsidAndPassword()
}
