/*
 * Binding states: waiting, one of two failure kinds, or success carrying the bound device
 * identifiers.
 */
package com.fenrofen.bind.viewmodel

sealed class BindDeviceProgress {

    class Wait : BindDeviceProgress()

    class BindFenrofenFail : BindDeviceProgress()

    class BindAcmeFail : BindDeviceProgress()

    class BindSuccess(val deviceId: String, val fenrofenDeviceId: String, val fenrofenDeviceTypeId: Int) : BindDeviceProgress()
}
