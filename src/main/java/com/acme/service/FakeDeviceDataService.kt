package com.acme.service

import android.content.Context

object FakeDeviceDataService : IDeviceDataService {
    override suspend fun getStorageStatus(iotId: String): StorageStatus {
        // Every iotId gets the same answer, whatever its value.
        return StorageStatus.UN_PLUG
    }

    override suspend fun getTFModuleStatus(iotId: String): TFModuleStatus {
        TODO("Not yet implemented")
    }

    override suspend fun tfModuleStatusAbnormal(iotId: String): Boolean {
        TODO("Not yet implemented")
    }

    override suspend fun getServiceInfoByType(iotId: String, serviceType: String): Boolean {
        return false
    }

    override suspend fun checkDeviceSleep(iotId: String): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Declared non-null, which narrows the interface's nullable return, and the call still throws
     * on every use.
     */
    override suspend fun getDeviceByIotId(iotId: String, useCache: Boolean): DeviceBean {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceList(useCache: Boolean): List<DeviceBean> {
        TODO("Not yet implemented")
    }

    /**
     * Nothing to set up, because the object holds no state.
     */
    override fun init(context: Context?) {

    }
}
