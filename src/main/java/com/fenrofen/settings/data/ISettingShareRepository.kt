/*
 * Suspending contract for sharing a device with an account and looking up an account's shares;
 * each call wraps its outcome in a Result.
 */
package com.fenrofen.settings.data

import com.fenberix.api.oem.QueryAccount

interface ISettingShareRepository {

    suspend fun getShareBean(iotId:String):Result<ShareBean>

    /**
     * The authorities value is an Int here but a String in deviceShare, which also takes a share
     * type.
     */
    suspend fun deviceShareFenrofen(target:String,deviceId:String,authorities:Int):Result<String>

    suspend fun deviceShare(target:String,deviceId:String,authorities:String,shareType:String):Result<String>

    suspend fun queryAccountDeviceShare(account:String,deviceId:String): Result<QueryAccount>
}
