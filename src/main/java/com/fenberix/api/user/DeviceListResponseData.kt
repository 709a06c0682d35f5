package com.fenberix.api.user

import com.acme.service.fenrofen.data.ACMECameraInfo

/**
 * One device of /user/api/v2/deviceAndStorage: ids, names, source ("0" ACME, "1" Fenrofen),
 * ownership and cloud storage as the server sends them (numbers as text). fenroFenExtend is set
 * by the app for Fenrofen cameras.
 */
class DeviceListResponseData {
    var id: String? = null
    var iotId: String? = null
    var nickName: String? = null
    var deviceName: String? = null
    var deviceSource: String? = null
    var owned: String? = null
    var picUrl: String? = null
    var status: Int = 0
    var cloudStorageFlag: String? = null
    var cloudStorageDays: String? = null
    var fenroFenExtend: ACMECameraInfo? = null
}
