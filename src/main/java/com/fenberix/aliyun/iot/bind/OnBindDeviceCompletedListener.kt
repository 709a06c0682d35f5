package com.fenberix.aliyun.iot.bind

/**
 * Outcome of DeviceBindBusiness.bindDevice: the device's iotId, or the cloud's refusal (code and
 * messages), or the exception of a call that got no answer.
 */
interface OnBindDeviceCompletedListener {
    fun onSuccess(iotId: String?)

    fun onFailed(code: Int, message: String?, localizedMsg: String?)

    fun onFailed(e: Exception?)
}
