/*
 * Declares device queries keyed by iotId as suspend functions, so callers must run them from a
 * coroutine. Extending ARouter's IProvider lets an implementation be obtained as a provider, and
 * it also requires init(Context).
 */
package com.fenberix.main.videoplay.vm

import com.acme.service.StorageStatus
import com.alibaba.android.arouter.facade.template.IProvider
import com.fenberix.main.msg.data.DeviceBean

/**
 * 设备数据服务接口。
 */
interface IDeviceDataService : IProvider {
    suspend fun getStorageStatus(iotId: String?): StorageStatus
    suspend fun getTFModuleStatus(iotId: String?): TFModuleStatus
    suspend fun tfModuleStatusAbnormal(iotId: String?): Boolean//存储卡状态是否异常
    suspend fun getServiceInfoByType(iotId: String?, serviceType: String?): Boolean
    suspend fun checkDeviceSleep(iotId: String?): Boolean //设备是否是休眠状态
    suspend fun getDeviceByIotId(iotId: String?, useCache: Boolean): DeviceBean
    suspend fun getDeviceList(useCache: Boolean): List<DeviceBean>
}
