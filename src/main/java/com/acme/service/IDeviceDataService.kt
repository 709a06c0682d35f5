/*
 * ARouter provider contract for per-device data keyed by iotId: storage and TF module status,
 * service access, sleep checks, and device lookups that may draw on a cache.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider

interface IDeviceDataService : IProvider {
    suspend fun getStorageStatus(iotId: String): StorageStatus

    suspend fun getTFModuleStatus(iotId: String): TFModuleStatus

    suspend fun tfModuleStatusAbnormal(iotId: String): Boolean

    /**
     * 获取设备功能接入状态
     */
    suspend fun getServiceInfoByType(iotId: String, serviceType: String): Boolean

    suspend fun checkDeviceSleep(iotId: String): Boolean

    /**
     * The return type is nullable, so callers must handle a device that is not found.
     */
    suspend fun getDeviceByIotId(iotId: String, useCache: Boolean): DeviceBean?

    suspend fun getDeviceList(useCache: Boolean): List<DeviceBean>
}
