/*
 * Receives the result of the all-device-share request and only logs it: an error by its message, a
 * success as the device list converted to JSON, with no value passed on to a caller.
 */
package com.fenrofen.service

import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.bean.ShareDeviceInfo
import com.fenrofen.sdk.callback.IShareDeviceListCallback
import com.fenberix.lib.Logger
import java.util.ArrayList

internal typealias ShareDeviceListCallback = GetAllDeviceShareCallback

class GetAllDeviceShareCallback : IShareDeviceListCallback {
    override fun onError(code: Int, msg: String?) {
        Logger.d("FenrofenDeviceService", "getAllDeviceShare: error $msg")
    }

    override fun onSuccess(deviceParams: ArrayList<ShareDeviceInfo>?) {
        Logger.d("FenrofenDeviceService", "getAllDeviceShare: deviceParams ${JSONObject.toJSON(deviceParams)}")
    }
}
