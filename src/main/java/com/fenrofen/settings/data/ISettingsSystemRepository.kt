/*
 * Contract for the system page: reading a SystemBean, renaming the device, checking for and
 * installing firmware, and watching upgrade progress as a Flow.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.bean.DeviceParams
import com.fenrofen.sdk.bean.DeviceUpgradeInfo
import kotlinx.coroutines.flow.Flow

interface ISettingsSystemRepository {

    /**
     * 获取系统页数据
     */
    suspend fun getSystemBean(iotId:String):Result<SystemBean>


    /**
     *  ===============修改昵称========================
     */
    suspend fun renameDeviceNickName(name:String):Result<String>

    /**
     *  ===============升级========================
     */
    suspend fun checkNewFirmwareForDev(firmwareVersion: String?,snNumber:String?,tp:String?): Result<DeviceUpgradeInfo>


    /**
     * The DeviceParams argument defaults to null, so this overload can be called with no
     * arguments.
     */
    suspend fun checkNewFirmwareForDev(deviceParams: DeviceParams? = null): Result<DeviceUpgradeInfo>

    /**
     * Returns a Flow of Results, letting one upgrade report several outcomes over time; the 4G
     * module URL and version may be null.
     */
    suspend fun startDeviceUpgrade(url: String, version: String,fourGModeUrl:String?,fourGModeVersion:String?): Flow<Result<String>>

    suspend fun getDeviceFirmwareVersion(id:String): Result<String>

    fun getDeviceUpgradePercent(): Flow<Result<Int>>

}
