/*
 * Serves device data: storage and TF-card module status, whether a cloud service is open, the
 * device sleep switch, and a cached list of the user's devices. The TF module status comes from an
 * asynchronous device service call whose callback writes a local result and releases a latch, and
 * tfModuleStatusAbnormal polls it every 100 ms while it reads LOADING. The device list lives in
 * one shared field that release() rebuilds from DeviceEventRepository. When any device has
 * deviceSource "1", release() also overlays fenroFenExtend from DeviceEventRepoFenroFen. Lookups
 * read the cache first and trigger that rebuild on a miss or when the cache is bypassed.
 */
package com.fenberix.main.videoplay.vm

import android.content.Context
import com.acme.service.DeviceBean
import com.acme.service.IDeviceDataService
import com.acme.service.IPCDeviceService
import com.acme.service.ISDCardService
import com.acme.service.StorageStatus
import com.acme.service.TFModuleStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.aliyun.alink.linksdk.tools.AError
import com.fenberix.aliyun.iot.linkvisual.IPCManager
import com.fenberix.api.user.UserApi
import com.fenberix.lib.Logger
import com.fenberix.main.msg.data.DeviceEventRepoFenroFen
import com.fenberix.main.msg.data.DeviceEventRepository
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.AcmeGateWay

class DeviceDataServiceImpl : IDeviceDataService {

    /**
     * Prefix added to every log line written by this class.
     */
    val logTag = "jdoe->tf809->DeviceDataServiceImpl"

    /**
     * Does nothing; the device list starts empty and is filled on the first lookup that refreshes
     * it.
     */
    override fun init(context: Context?) {

    }

    @Volatile
    private var myDeviceList: CopyOnWriteArrayList<DeviceBean> = CopyOnWriteArrayList()

    override suspend fun getStorageStatus(iotId: String): StorageStatus {
        // Delegates to the ISDCardService that ARouter resolves; nothing is cached here.
        return ARouter.getInstance().navigation(ISDCardService::class.java).getStorageStatus(iotId)
    }

    /**
     * Returns true only when the final status is UNKNOWN, which includes a device that stays
     * LOADING past the 20 s budget; NO_SDCARD_OR_UN_FORMAT and every other status return false.
     */
    override suspend fun tfModuleStatusAbnormal(iotId: String): Boolean {
        //检测tf模块状态
        var tfModuleStatus = getTFModuleStatus(iotId)
        val lastTime = System.currentTimeMillis()
        if (tfModuleStatus == TFModuleStatus.LOADING) {
            // The repeat query goes through the IDeviceDataService resolved by ARouter, not
            // through this instance directly.
            tfModuleStatus =  ARouter.getInstance().navigation(IDeviceDataService::class.java).getTFModuleStatus(iotId)
            kotlinx.coroutines.delay(100);
            while (true) {
                Logger.error("$logTag tfModuleStatusNormal: in while loop tfModuleStatus=$tfModuleStatus")
                // The budget is measured from before the first query and is checked only between
                // queries, and each query can itself wait up to 20 s, so the total can run well
                // past 20 s.
                if (System.currentTimeMillis() - lastTime > 20 * 1000) {
                    Logger.error("$logTag tfModuleStatusNormal: check tfModuleStatus timeOut")
                    tfModuleStatus = TFModuleStatus.UNKNOWN
                    break;
                }
                if (tfModuleStatus != TFModuleStatus.LOADING) {
                    break;
                }
                tfModuleStatus =  ARouter.getInstance().navigation(IDeviceDataService::class.java).getTFModuleStatus(iotId)
                kotlinx.coroutines.delay(100);
            }
        }
        Logger.error("$logTag tfModuleStatusNormal: final tfModuleStatus=$tfModuleStatus")
        if (tfModuleStatus == TFModuleStatus.UNKNOWN) {
            return true
        }
        if (tfModuleStatus == TFModuleStatus.NO_SDCARD_OR_UN_FORMAT) {
            Logger.info("$logTag tfModuleStatusNormal: return TFModuleStatus.NO_SDCARD_OR_UN_FORMAT")
            return false
        }
        return false
    }

    /**
     * Sends "QueryTFModuleStatus" with empty arguments and blocks until the callback answers or 20
     * s pass.
     */
    override suspend fun getTFModuleStatus(iotId: String): TFModuleStatus {
        val args = HashMap<String, Any>()

        val countDownLatch = CountDownLatch(1)

        // Written on the callback's thread and read after await; countDown in the callback orders
        // that write before the read here.
        var tfModuleStatus: TFModuleStatus = TFModuleStatus.UNKNOWN
        Logger.info("$logTag getTFModuleStatus: invokeService $iotId")
        IPCManager.getInstance().getDevice(iotId)
            .invokeService(args,
                { success: Boolean, response: Any? ->
                    try {
                    if (response is AError) {
                        val aError = response as AError
                        Logger.info("$logTag getTFModuleStatus: result=$success, code=${aError.code}, msg=${aError.msg}")
                    }
                    Logger.info("$logTag getTFModuleStatus: $success $response")
                    if (success == true) {
                        // A response that is not a JSON object, or that lacks "data", throws; the
                        // catch below turns that into UNKNOWN.
                        val responseObj = JSON.parse(response.toString()) as com.alibaba.fastjson.JSONObject
                        val data = responseObj.getJSONObject("data")
                        val status = data.getIntValue("status")
                        // The integer is used as an ordinal of TFModuleStatus: 0 gives the first
                        // constant, and -1 or any value not below the number of constants gives
                        // UNKNOWN.
                        tfModuleStatus = if (status < 0 || status >= TFModuleStatus.values().size) TFModuleStatus.UNKNOWN else TFModuleStatus.values()[status]

                    } else {
                        tfModuleStatus = TFModuleStatus.UNKNOWN
                    }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        tfModuleStatus = TFModuleStatus.UNKNOWN
                    } finally {
                    // Counting down in finally releases the waiting caller even when parsing
                    // throws.
                    countDownLatch.countDown()
                    }
                }, "QueryTFModuleStatus")

        // Wait off the caller's thread until the device callback has answered; a device that
        // never answers leaves the status UNKNOWN after 20 s
        withContext(Dispatchers.IO) { countDownLatch.await(20, TimeUnit.SECONDS) }
        // On timeout this still holds the initial UNKNOWN, unless the callback has written a value
        // without counting down yet.
        return tfModuleStatus
    }

    /**
     * Fetches the service info through AcmeGateWay's UserApi; only openFlag decides the result,
     * while the other fields are read but unused.
     */
    override suspend fun getServiceInfoByType(iotId: String, serviceType: String): Boolean {
        val res = AcmeGateWay.net(UserApi::class.java)
            .getServiceInfoByType(iotId, serviceType)
        return if (res.isSuccess) {
            val typeName = res.data?.getString("serviceType")
            val serviceName = res.data?.getString("serviceName")
            val openFlagFloat = res.data?.getFloat("openFlag")
            // openFlag is read as a float and truncated, so 1.0 or 1.7 gives 1 (true), while a
            // missing value or missing data gives 0 (false).
            val openFlag =
                if (res.data == null || openFlagFloat == null) 0 else openFlagFloat.toInt()
            val usingServiceName = res.data?.getString("usingServiceName")

            openFlag == 1
        } else {
            false
        }

    }

    /**
     * Reads the DeviceSleepSwitch property; true only when the read succeeds and "value" is an Int
     * equal to 1.
     */
    override suspend fun checkDeviceSleep(iotId: String): Boolean {
        var delay = -2
        val service = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        val settings = service.readDeviceProperty(iotId, "DeviceSleepSwitch")
        if (settings.success) {
            val ret = settings.data
            val resultObject: JSONObject? =
                if (ret != null && ret is JSONObject && ret["value"] is Int) {
                    ret as JSONObject
                } else {
                    null
                }
            // -2 marks a reply without an Int "value" and -1 a failed read; both end as false.
            val value = resultObject?.getIntValue("value") ?: -2
            delay = value
        }else{
            delay = -1
        }
        return delay == 1
    }

    override suspend fun getDeviceByIotId(iotId: String, useCache:Boolean): DeviceBean? {
        if (useCache) {
            // A cache hit returns without any network call; the first device with a matching iotId
            // wins.
            val deviceBean = myDeviceList.find { it.iotId == iotId }
            if (deviceBean != null) {
                return deviceBean!!
            }
        }
        // Refresh errors are swallowed here; a failure keeps the previous list, so the lookup
        // may then return null.
        try {
            refreshDeviceList()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        val ret = myDeviceList.find { it.iotId == iotId }
        return ret
    }

    override suspend fun getDeviceList(useCache: Boolean): MutableList<DeviceBean> {
        // An empty cache always forces a refresh, so an account with no devices fetches on every
        // call.
        if (!useCache || myDeviceList.isEmpty()) {
            refreshDeviceList()
        }
        Logger.info(logTag + " getDeviceList: size=" + myDeviceList.size)
        // This is the cached list; a later refresh replaces it rather than refilling what the caller holds.
        return myDeviceList
    }

    /**
     * The refresh is done entirely by release().
     */
    private suspend fun refreshDeviceList() {
        release()
    }

    private suspend fun release() {
        // The new list is built aside and swapped in, so readers during the fetch keep the old one.
        val newList = CopyOnWriteArrayList<DeviceBean>()
        // Exceptions from this fetch propagate: getDeviceByIotId catches them, getDeviceList does
        // not. A null data field produces an empty list that still replaces the cache.
        val response = DeviceEventRepository().getMyDeviceList()

        response.data?.forEach {
            Logger.info(logTag + " refreshDeviceList() called add device from yj $it")
            newList.add(
                DeviceBean().apply {
                    iotId = it.iotId ?: ""
                    deviceId = it.id ?: ""
                    fenroFenExtend = it.fenroFenExtend
                    nickName = it.nickName ?: ""
                    deviceName = it.deviceName ?: ""
                    deviceSource = it.deviceSource ?: ""
                    // Numeric fields arrive as strings: owned "1" becomes 1.0, and a missing or
                    // unparseable value becomes 0.0.
                    owned = safeGetDouble(it.owned) ?: 0.0
                    picUrl = it.picUrl ?: ""

                    cloudStorageFlag = safeGetDouble(it.cloudStorageFlag) ?: 0.0
                    // Days are kept only when the flag is positive: flag "1" with days "30" gives
                    // 30.0, and flag "0" gives -1.0 whatever the days are.
                    cloudStorageDays = if (cloudStorageFlag > 0 && it.cloudStorageDays != null)
                        safeGetDouble(it.cloudStorageDays) ?: -1.0
                    else {
                        -1.0
                    }
                }
            )
        }

        // The cache is replaced before the second fetch, so a failure there still leaves the first
        // source's list in place.
        myDeviceList = newList
        // The second fetch happens only when some device has deviceSource "1"; otherwise the list
        // from the first source is final.
        val hasMRDevice = myDeviceList.any { it.deviceSource == "1" }
        Logger.info("$logTag refreshDeviceList() called hasMRDevice=$hasMRDevice")
        if (!hasMRDevice) {
            return
        }
        val mrResponse = DeviceEventRepoFenroFen().getMyDeviceList()

        mrResponse.data?.let { list ->
            Logger.info("$logTag refreshDeviceList: mr ${list.size}")
            // Only fenroFenExtend is taken from the second source, matched by iotId; unmatched
            // devices keep the value from the first list.
            myDeviceList.filter { it.isMR() }.forEach { device ->
                val remote = list.find {
                    it.iotId == device.iotId
                }
                Logger.info("$logTag refreshDeviceList: find ${device.iotId} $remote")
                remote?.also { remote ->
                    Logger.info("$logTag refreshDeviceList: update fenroFenExtend ${device.iotId} success")
                    // This mutates a DeviceBean already published in myDeviceList, so concurrent
                    // readers can see the new fenroFenExtend appear in place.
                    device.fenroFenExtend = remote.fenroFenExtend
                }
            }
        }
    }

    /**
     * Rebuilds the list from both sources, DeviceEventRepoFenroFen first. Unlike release(), it
     * clears and fills the shared list in place, so readers can see it partly filled, and it
     * leaves deviceSource unset.
     */
    private suspend fun debug() {
        myDeviceList.clear()
        var response = DeviceEventRepoFenroFen().getMyDeviceList()

        response.data?.let { list ->
            Logger.info("$logTag refreshDeviceList: mr ${list.size}")
            list.forEach {
                Logger.info(logTag + " refreshDeviceList() called add device from mr $it")
                myDeviceList.add(
                    DeviceBean().apply {
                        iotId = it.iotId ?: ""
                        deviceId = it.id ?: ""
                        fenroFenExtend = it.fenroFenExtend
                        nickName = it.nickName ?: ""
                        deviceName = it.deviceName ?: ""
                        owned = safeGetDouble(it.owned) ?: 0.0
                        picUrl = it.picUrl ?: ""

                        cloudStorageFlag = safeGetDouble(it.cloudStorageFlag) ?: 0.0
                        cloudStorageDays = if (cloudStorageFlag > 0 && it.cloudStorageDays != null)
                            safeGetDouble(it.cloudStorageDays) ?: -1.0
                        else {
                            -1.0
                        }
                    }
                )
            }
        }

        response =
            DeviceEventRepository().getMyDeviceList()
        response.data?.forEach {
            Logger.info(logTag + " refreshDeviceList() called add device from yj $it")
            myDeviceList.add(
                DeviceBean().apply {
                    iotId = it.iotId ?: ""
                    deviceId = it.id ?: ""
                    fenroFenExtend = it.fenroFenExtend
                    nickName = it.nickName ?: ""
                    deviceName = it.deviceName ?: ""
                    owned = safeGetDouble(it.owned) ?: 0.0
                    picUrl = it.picUrl ?: ""

                    cloudStorageFlag = safeGetDouble(it.cloudStorageFlag) ?: 0.0
                    cloudStorageDays = if (cloudStorageFlag > 0 && it.cloudStorageDays != null)
                        safeGetDouble(it.cloudStorageDays) ?: -1.0
                    else {
                        -1.0
                    }
                }
            )
        }
    }

    /**
     * Returns null for null or unparseable input, so the caller's ?: fallback applies: "12.5"
     * gives 12.5, and "abc" gives null after the stack trace is printed.
     */
    private fun safeGetDouble(input: String?): Double? {
        var ret: Double? = null
        if (input != null) {
            try {
                ret = input.toDouble()
            } catch (ex: NumberFormatException) {
                ex.printStackTrace()
            }
        }
        return ret
    }
}
