/*
 * Singleton IDeviceDataService whose implemented queries return constants. getStorageStatus gives
 * UN_PLUG and getServiceInfoByType gives false for any arguments, so results never depend on
 * iotId.
 */
package com.fenberix.main.videoplay.vm

import android.content.Context
import com.acme.service.StorageStatus
import com.fenberix.main.msg.data.DeviceBean

/**
 * 虚假实现。
 */
object FakeDeviceDataService : IDeviceDataService {
    /**
     * Ignores iotId, null included, and returns the same status on every call.
     */
    override suspend fun getStorageStatus(iotId: String?): StorageStatus {
        return StorageStatus.UN_PLUG
    }

    override suspend fun getTFModuleStatus(iotId: String?): TFModuleStatus {
        TODO("Not yet implemented")
    }

    override suspend fun tfModuleStatusAbnormal(iotId: String?): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Returns false for every iotId and serviceType pair, null included.
     */
    override suspend fun getServiceInfoByType(
        iotId: String?,
        serviceType: String?,
    ): Boolean {
        return false
    }

    override suspend fun checkDeviceSleep(iotId: String?): Boolean {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceByIotId(iotId: String?, useCache: Boolean): DeviceBean {
        TODO("Not yet implemented")
    }

    override suspend fun getDeviceList(useCache: Boolean): List<DeviceBean> {
        TODO("Not yet implemented")
    }

    override fun init(context: Context?) {

    }
}
