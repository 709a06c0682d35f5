package com.fenberix.aliyun.iot

/**
 * Both callbacks take nullable strings, so implementers must handle a missing token or reason.
 */
interface OnDeviceTokenGetListener {
    /**
     * 获取指定设备token成功回调
     *
     * @param token 当前指定设备的认证信息
     */
    fun onSuccess(token: String?)


    /**
     * 获取指定设备token失败回调
     *
     * @param reason 失败原因
     */
    fun onFail(reason: String?)
}
