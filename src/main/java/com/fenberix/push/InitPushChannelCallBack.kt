package com.fenberix.push

/**
 * Reports the push registration outcome; initSuccess receives the push device id.
 */
interface InitPushChannelCallBack {

    fun initSuccess(deviceId:String)

    fun initFail(errorCode:String,errorMessage:String)
}
