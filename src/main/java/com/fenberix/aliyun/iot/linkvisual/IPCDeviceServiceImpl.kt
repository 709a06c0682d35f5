/*
 * Turns callback-style device calls into suspend functions that return IotResponse, and keeps a
 * per-device property cache that is mirrored to SecurityStorage. Each wrapper suspends, makes one
 * call on the device object that IPCManager returns for the id, and hands the callback payload to
 * resumeWithResult. getDeviceProperties loads the stored copy into cacheDevicesProperties, then
 * merges the fresh device result with it by each property's "time" stamp. Writes set the cached
 * "value", raise its "time" by one and persist the entry, so a later read keeps the local value
 * against an equally old device report. Several commands first run checkDeviceOnline, which probes
 * the device in rounds of three.
 */
package com.fenberix.aliyun.iot.linkvisual

import android.content.Context
import android.util.Log
import com.acme.service.IPCDeviceService
import com.acme.service.IotResponse
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.aliyun.alink.linksdk.tools.AError
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.string
import com.fenberix.lib.Logger
import storage.SecurityStorage
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class IPCDeviceServiceImpl : IPCDeviceService {

    val TAG = "IPCDeviceServiceImpl"
    /**
     * Keyed by device id; each value maps a property name to an object holding at least "value"
     * and "time". It is a plain HashMap with no locking, and it is read and replaced from device
     * callbacks as well as from suspend callers.
     */
    val cacheDevicesProperties: HashMap<String, JSONObject> =
        hashMapOf()

    /**
     * Used only as the prefix of the readIntDeviceProperty log line.
     */
    val logTag = "devtrace->settings->"

    /**
     * Name of the SecurityStorage file that holds each device's properties JSON, with the device
     * id as the entry key.
     */
    val Device_Properties_File = "Device_Properties_file"

    override suspend fun getVideoQuality(iotId: String?): IotResponse {
        // The callback's success flag s is ignored here and in the other wrappers. The response is
        // built only from the payload o.
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).getVideoQuality { s, o ->
                resumeWithResult(continuation, o, "getVideoQuality")
            }
        }
    }

    override suspend fun startNetworkSniff(
        iotId: String,
        sniffId: String,
        data: JSONObject
    ): IotResponse {
        // An offline result from the retrying probe is returned unchanged, and the sniff request
        // is never sent.
        var checkRet = checkDeviceOnline(iotId)
        if (!checkRet.success) {
            return checkRet
        }
        // The caller's data is written to a JSON string and parsed again, so the map sent to the
        // device holds a separately parsed object rather than the caller's instance.
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).startNetworkSniff(hashMapOf(
                "id" to sniffId,
                "data" to JSON.parseObject(data.toJSONString())
            ) as HashMap<String, Any>?
            ) { s, o ->
                resumeWithResult(continuation, o, "startNetworkSniff")
            }
        }
    }

    override suspend fun streamHeartBeat(iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).streamHeartBeat(hashMapOf()) { s, o ->
                resumeWithResult(continuation, o, "streamHeartBeat")
            }
        }
    }

    override suspend fun statisticsLiveStream(iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).statisticsLiveStream(hashMapOf()) { s, o ->
                resumeWithResult(continuation, o, "statisticsLiveStream")
            }
        }
    }

    override suspend fun makeUpForWakeUpTrap(iotId: String?) {
        // Properties come through the cache merge. A failed read or a non-object payload ends the
        // method quietly, with no wake-up sent.
        var deviceProperties = getDeviceProperties(iotId!!)
        val properties = deviceProperties.data
        if (!deviceProperties.success || properties !is JSONObject) {
            return
        }
        val sleepSwitch = properties.getJSONObject("DeviceSleepSwitch")
        // A sleep switch whose value is "1" skips waking. A missing DeviceSleepSwitch entry gives
        // null, so the wake-up sequence still runs.
        if (sleepSwitch?.getString("value") == "1") {
            return
        }
        // Three wake-up requests with retain time 15 are sent 2 seconds apart, about 4 seconds of
        // delay in total. Their responses are discarded, and the method returns nothing.
        enterWakeUp(15, iotId); // 进入唤醒
        delay(2 * 1000);
        enterWakeUp(15, iotId); // 再次尝试
        delay(2 * 1000);
        enterWakeUp(15, iotId); // 再次尝试
    }

    override suspend fun notifyCloudStorageStatus(status: Int, iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).notifyCloudStorageStatus(status) { s, o ->
                resumeWithResult(continuation, o, "notifyCloudStorageStatus")
            }
        }
    }

    override suspend fun onceCallRespond(action: Int, iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).onceCallResponse(action) { s, o ->
                resumeWithResult(continuation, o, "onceCallRespond")
            }
        }
    }

    override suspend fun switchPower(open: Boolean, iotId: String?, needOnline: Boolean): IotResponse {
        // When needOnline is false, no probe is made and the power command is sent directly.
        if (needOnline) {
            var checkRet = checkDeviceOnline(iotId)
            if (!checkRet.success) {
                return checkRet
            }
        }
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).switchPower(open) { s, o ->
                resumeWithResult(continuation, o, "switchPower")
            }
        }
    }

    override suspend fun enterWakeUp(wakeUpRetainTime: Int, iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).enterWakeUp(wakeUpRetainTime) { s, o ->
                resumeWithResult(continuation, o, "enterWakeUp")
            }
        }
    }

    override suspend fun leaveWakeUp(iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).leaveWakeUp() { s, o ->
                resumeWithResult(continuation, o, "leaveWakeUp")
            }
        }
    }

    override suspend fun checkDeviceOnlineNoRetry(iotId: String): IotResponse {
        // Makes a single probe from a new IO scope that is not tied to the caller. The
        // continuation is resumed from the probe callback through resumeWithResult.
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                IPCManager.getInstance().getDevice(iotId).checkDeviceOnline(hashMapOf()) { s, o ->
                    resumeWithResult(continuation, o, "checkDeviceOnlineNoRetry")
                }
            }
        }
    }

    override suspend fun checkDeviceOnline(iotId: String?): IotResponse {
        // Runs up to three rounds. Each round fires three probes 2 seconds apart that share one
        // error counter and one deferred, then waits on the deferred. Example: round 1 has three
        // failures, so errorCount reaches 3 and the round number 1 is below 3, the deferred
        // completes and round 2 starts. If round 3 also fails three times, the caller receives the
        // third failure payload. Any successful probe cancels the scope and resumes with the
        // success payload.
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                // retryMaxCount is the round number, 1 to 3. It is passed to each probe as
                // retryCount, which decides between "try another round" and "give up".
                for (retryMaxCount in 1..3) {
                    // The scope becomes inactive after a successful probe cancels it, so no new
                    // round starts.
                    if (!isActive) {
                        break
                    }
                    val completableDeferred = CompletableDeferred<Boolean>()
                    // A fresh counter and deferred per round mean each round is judged only on its
                    // own three probes.
                    var errorCount = AtomicInteger(0);
                    checkDeviceOnlineImpl(
                        this,
                        iotId,
                        continuation,
                        errorCount,
                        retryMaxCount,
                        completableDeferred
                    )
                    // After cancellation, this delay throws CancellationException, which ends the
                    // loop before the remaining probes of the round are sent.
                    delay(2 * 1000);
                    checkDeviceOnlineImpl(
                        this,
                        iotId,
                        continuation,
                        errorCount,
                        retryMaxCount,
                        completableDeferred
                    )
                    delay(2 * 1000);
                    checkDeviceOnlineImpl(
                        this,
                        iotId,
                        continuation,
                        errorCount,
                        retryMaxCount,
                        completableDeferred
                    )
                    // 等待完成
                    completableDeferred.await()
                    // Reached only when all three probes of a round below 3 have failed and
                    // completed the deferred.
                    Logger.info("${TAG}", "continue checkDeviceOnline")
                }
            }
        }
    }

    /**
     * Sends one online probe and applies the round's shared bookkeeping to its answer. The success
     * branch cancels the owning scope before resuming, so pending delays and later probes of
     * checkDeviceOnline stop.
     */
    private fun checkDeviceOnlineImpl(
        coroutineScope: CoroutineScope,
        iotId: String?,
        continuation: Continuation<IotResponse>,
        errorCount: AtomicInteger,
        retryCount: Int,
        completableDeferred: CompletableDeferred<Boolean>
    ) {
        IPCManager.getInstance().getDevice(iotId).checkDeviceOnline(hashMapOf()) { s, o ->
            if (s) {
                // 取消所有协程
                coroutineScope.cancel();
                Logger.info("${TAG}", "checkDeviceOnlineSuccess")
                resumeWithResult(continuation, o, "checkDeviceOnline")
            } else {
                // The scope object serves as the lock, so increments and the "all three failed"
                // decision from concurrent callbacks of one round are made one at a time.
                synchronized(coroutineScope) {
                    errorCount.addAndGet(1);
                    // 3个错误
                    if (errorCount.get() >= 3) {// 3个都错误
                        // On the last round, the caller gets the final failure payload instead of
                        // another round.
                        if (retryCount >= 3) {
                            resumeWithResult(continuation, o, "checkDeviceOnline")
                        } else {
                            Logger.info("${TAG}", "prepare continue checkDeviceOnline")
                            // Wakes the loop in checkDeviceOnline so it starts the next round with
                            // a new counter.
                            completableDeferred.complete(true);
                        }
                    } else {
                        // An AError whose code prints as 6205 resumes the caller at once with that
                        // error instead of waiting for the round's other probes.
                        if (o is AError && o.code.toString() == "6205") {// 直接退出吧
                            resumeWithResult(continuation, o, "checkDeviceOnline")
                        }
                        Logger.info("${TAG}", "checkDeviceError continue")
                    }
                }
            }
        }
    }

    /**
     * Applies a local edit to the cached entry without contacting the device. A device with no
     * cached entry is left alone.
     */
    override suspend fun updateCacheDeviceProperties(iotId: String, params: Map<String, Any>) {
        try {
            val cacheAsync = cacheDevicesProperties.get(iotId)

            if (cacheAsync == null) {
                return
            }
            for (key in params.keys) {
                val jsonObject = cacheAsync.getJSONObject(key)
                // Each key gets the new value and a time one higher than before. Example: cached
                // time 100 becomes 101, so a later device report with time 100 loses the merge to
                // the cache, while one with time 102 wins.
                jsonObject.put("value", params[key])
                val jsonObject1 = cacheAsync.getJSONObject(key)
                jsonObject1.put("time", cacheAsync.getJSONObject(key).getLong("time")+1)
            }
            // The whole entry for the device is stored as its JSON string, which replaces the
            // earlier stored copy.
            SecurityStorage.save(Device_Properties_File, iotId, cacheAsync.toString())
        } catch (e: Exception) {
            Logger.info("${TAG}", "mergeProperty:excep:" + Log.getStackTraceString(e))
        }
    }

    override suspend fun autoChangeVideoQuality(iotId: String, params: Map<String, Any>): IotResponse {
        // params are passed to the device unchanged.
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).autoChangeVideoQuality(params) { _, o ->
                resumeWithResult(continuation, o, "autoChangeVideoQuality")
            }

        }
    }

    override suspend fun wakeUp(iotId: String?): IotResponse {
        // A fixed retain time of 30 is used. A null id throws here through !! before any device
        // call.
        return enterWakeUp(30, iotId!!)
    }

    override suspend fun startStatisticsBiteRate(iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).startStatisticsBiteRate { s, o ->
                resumeWithResult(continuation, o, "startStatisticsBiteRate")
            }
        }
    }

    override suspend fun stopStatisticsBiteRate(iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).stopStatisticsBiteRate { s, o ->
                resumeWithResult(continuation, o, "stopStatisticsBiteRate")
            }
        }
    }

    override suspend fun formatStorageMedium(iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).formatStorageMedium { s, o ->
                resumeWithResult(continuation, o, "formatStorageMedium")
            }
        }
    }

    override suspend fun getStorageFormatProgress(iotId: String): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).getStorageFormatProgress { s, o ->
                resumeWithResult(continuation, o, "getStorageFormatProgress")
            }
        }
    }

    /**
     * Only the device's reboot command is sent; the response comes from its callback payload.
     */
    override suspend fun reboot(iotId: String, params: Map<String, Any>): IotResponse {
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).reboot { s, o ->
                resumeWithResult(continuation, o, "reboot")
            }
        }
    }

    /**
     * Runs inside the setProperties callback. The cache changes only when the parsed reply reports
     * success and the device already has a cached entry. Each written key is updated the same way
     * as in updateCacheDeviceProperties.
     */
    private fun mergeProperty(iotId: String, o: Any?, params: Map<String, Any>) {
        try {
            val iotResponse = JSON.parseObject(o.toString(), IotResponse::class.java)
            val cacheProperties = cacheDevicesProperties.get(iotId)
            if (iotResponse.success) {
                if (cacheProperties != null) {
                    for (key in params.keys) {
                        val jsonObject = cacheProperties.getJSONObject(key)
                        jsonObject.put("value", params[key])

                        val jsonObject1 = cacheProperties.getJSONObject(key)
                        jsonObject1.put("time", cacheProperties.getJSONObject(key).getLong("time") + 1)
                    }
                    SecurityStorage.save(
                        Device_Properties_File,
                        iotId,
                        cacheProperties.toString()
                    )
                }
            }
        } catch (e: Exception) {
            Logger.info("${TAG}", "mergeProperty:excep:" + Log.getStackTraceString(e))
        }
    }

    /**
     * Builds the properties result from a device reply and reconciles it with the cache. For each
     * property the device reports, the cached object wins only when its time is strictly greater;
     * ties and missing cache entries, whose time counts as 0, take the device's object. Example:
     * cache time 101 against device time 100 keeps the cache, and 100 against 100 keeps the
     * device. Only keys the device reports appear in the result, which then replaces the cache
     * entry.
     */
    private fun mergeProperties(iotId: String, o: Any?): IotResponse {
        try {
            Logger.info("$TAG", "result:$o")
            val iotResponse = JSON.parseObject(o.toString(), IotResponse::class.java)
            // 如果成功才进行合并
            val deviceProperties = cacheDevicesProperties.get(iotId)
            // 合并两个JSONObject，根据时间戳来决定
            var mergedProperties: JSONObject? =
                if (iotResponse.data == null) null else iotResponse.data as JSONObject
            var resultMergedProperties = JSONObject()
            if (deviceProperties != null) {
                if (iotResponse.success && mergedProperties != null) {
                    for (entry in mergedProperties.entries) {
                        var sourceTime = (entry.value as JSONObject).getLong("time")
                        var targetJsonObject = deviceProperties.getJSONObject(entry.key as String)
                        var targetTime = targetJsonObject?.getLong("time") ?: 0L;
                        if (targetTime > sourceTime) {// 以缓存中的属性为准
                            resultMergedProperties.put(
                                entry.key as String,
                                deviceProperties.getJSONObject(entry.key as String)
                            )
                            Logger.info("$TAG", "cache is newer:" + entry.key as String)
                        } else {
                            resultMergedProperties.put(
                                entry.key as String,
                                entry.value
                            )
                        }
                    }
                    Logger.info("$TAG", "setProperties:" + resultMergedProperties);
                    cacheDevicesProperties.set(iotId, resultMergedProperties);
                    mergedProperties = resultMergedProperties;
                }
            }
            // The data is parsed again from the merged object's string form, so callers that edit
            // the returned data do not touch cacheDevicesProperties.
            iotResponse.data = JSON.parseObject(mergedProperties.toString())
            // The result is saved when it differs in content from the previous cache entry. With
            // no prior entry, the device data is stored but not put into the map; the next
            // getDeviceProperties call loads it from storage.
            if (mergedProperties != null && mergedProperties != deviceProperties) {
                SecurityStorage.save(
                    Device_Properties_File,
                    iotId,
                    mergedProperties.toString()
                )
            }
            return iotResponse
        } catch (excep: Throwable) {
            Logger.info("${TAG}", "merge properties excep:" + Log.getStackTraceString(excep))
            excep.printStackTrace()
            // Any failure, including a payload that is not an object, turns into a response with
            // code "404" and the exception message.
            val iotResponse = IotResponse();
            iotResponse.code = "404"
            iotResponse.message = excep.message;
            return iotResponse
        }
    }

    override suspend fun updateDeviceProperties(
        iotId: String,
        params: Map<String, Any>
    ): IotResponse {
        Logger.info("$TAG", "devtrace->updateDeviceProperties:$iotId, params=$params")
        // An offline device gets code "-1" with the localized offline text instead of the probe's
        // own response.
        var checkRet = checkDeviceOnline(iotId)
        if (!checkRet.success) {
            var result = IotResponse();
            result.code = "-1";
            result.message = string(R.string.common_device_offline)
            return result;
        }
        // Reading first makes sure the cache entry exists and is merged, so mergeProperty has an
        // entry to update once the write succeeds.
        var properties = getDeviceProperties(iotId)
        val device = IPCManager.getInstance().getDevice(iotId)
        return suspendCoroutine { continuation ->
            device.setProperties(params, { s, o ->
                // todo  FIXME 每次都去写文件，性能太差
                mergeProperty(iotId = iotId, o, params);
                // The cache is updated before the caller resumes, so a read made right after this
                // returns sees the written values.
                resumeWithResult(continuation, o, "updateDeviceProperties")
            })
        }
    }

    override suspend fun readCacheDeviceProperty(iotId: String, propertyKey: String): IotResponse {
        // Serves from memory when an entry exists, otherwise does a full device read.
        var response = getDevicePropertiesFromCacheFirst(iotId);
        if (!response.success) {
            return response;
        }
        var result = JSONObject();
        var dataMap = response.data;
        // On a match, data becomes a new object holding that property's fields, such as value and
        // time. The cached object itself is not modified.
        if (dataMap is JSONObject) {
            var properties = dataMap.entries
            // 过滤出目标属性
            var filter = properties.filter {
                it.key == propertyKey
            }
            if (filter.isEmpty()) {
                // An unknown key returns the response with all properties instead of an error.
                return response;
            }
            var firstOrNull = filter.first();
            var value = firstOrNull.value;
            if (value is JSONObject) {
                result.putAll(value);
            }
            response.data = result;
        }
        return response;
    }

    override suspend fun readIntDeviceProperty(iotId: String?, key: String?): Int {
        // The lookup goes through the IPCDeviceService instance that ARouter resolves. A null
        // answer throws through !!.
        var ipcServiceDevice = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        val deviceProperties = ipcServiceDevice.readDeviceProperty(iotId, key)!!;
        Logger.info("$logTag readIntDeviceProperty: ${deviceProperties.success}, ${deviceProperties.data}")
        // Returns the property's value when it is an Int, -2 when the value is missing or of
        // another type, and -1 when the read failed. Example: value 1 gives 1, and value "1" gives
        // -2.
        return if (deviceProperties.success) {
            var data = deviceProperties.data;
            if (data is JSONObject && data["value"] is Int) {
                data.getIntValue("value")
            } else {
                -2;// 返回值错误
            }
        } else {
            -1;
        }
    }

    override suspend fun readDeviceProperty(iotId: String?, propertyKey: String?): IotResponse {
        // Always does a live device read, unlike readCacheDeviceProperty. A null id throws here
        // through !!.
        var response = getDeviceProperties(iotId!!);
        if (!response.success) {
            return response;
        }
        var result = JSONObject();
        var dataMap = response.data;
        if (dataMap is JSONObject) {
            var properties = dataMap.entries
            // 过滤出目标属性
            var filter = properties.filter {
                it.key == propertyKey
            }
            if (filter.isEmpty()) {
                return response;
            }
            var firstOrNull = filter.first();
            var value = firstOrNull.value;
            if (value is JSONObject) {
                result.putAll(value);
            }
            // The data object is emptied and refilled in place with the matching property's
            // fields. It was parsed separately in mergeProperties, so the cache is unaffected.
            dataMap.clear();
            dataMap.putAll(result);
        }
        return response;
    }

    override suspend fun getDevicePropertiesFromCacheFirst(iotId: String): IotResponse {
        // A present key returns the cached object itself, not a copy, under code "200", and the
        // device is not contacted.
        if (cacheDevicesProperties.containsKey(iotId)) {
            val deviceProperties = cacheDevicesProperties.get(iotId);
            var iotResponse = IotResponse()
            iotResponse.code = "200"
            iotResponse.data = deviceProperties;
            return iotResponse
        }
        return getDeviceProperties(iotId);
    }

    override suspend fun getDeviceProperties(iotId: String): IotResponse {
        // The stored copy is loaded only when the map has no entry. An unreadable stored string is
        // logged, and the device result is then used on its own.
        if (cacheDevicesProperties[iotId] == null) {
            val string =
                SecurityStorage.getString(Device_Properties_File, iotId)
            if (string != null) {
                try {
                    val parseObject = JSON.parseObject(string)
                    cacheDevicesProperties[iotId] = parseObject
                } catch (e: Exception) {
                    Logger.info("${TAG}", "devtrace-> fetch cache ${iotId}:deviceProperties:excep:" + Log.getStackTraceString(e))
                }
            }
        }
        // The device is always queried. Its callback result goes through mergeProperties before
        // the caller resumes.
        return suspendCancellableCoroutine { continuation ->
            val device = IPCManager.getInstance().getDevice(iotId)
            device.getProperties({ s, o ->
                continuation.resume(mergeProperties(iotId, o))
            })
        }
    }

    override fun init(context: Context) {

    }

    override fun getEventRecordPlan2Dev(streamType: Int): IotResponse {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun addEventRecordPlan2Dev(planId: String?, streamType: Int): IotResponse {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun deleteEventRecordPlan2Dev(streamType: Int): IotResponse {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun queryDevPictureFileList(
        startTime: Long,
        endTime: Long,
        pageStart: Int,
        pageSize: Int,
        type: Int,
        source: Int
    ): IotResponse {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun deleteDevPictureFile(picId: String?, picCreateTime: Long): IotResponse {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun getDevPictureFileById(pictureIdList: List<String>?, type: Int): IotResponse {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override fun queryEventLst(
        beginTime: Long,
        endTime: Long,
        eventType: Int?,
        pageStart: Int,
        pageSize: Int
    ): IotResponse {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    override suspend fun queryVideoLst(
        iotId: String,
        beginTime: Long,
        endTime: Long,
        querySize: Int,
        recordType: Int
    ): IotResponse {
        // The same time range, size and record type are passed to queryCardTimeList. The log key
        // names the record time list.
        return suspendCoroutine { continuation ->
            IPCManager.getInstance()
                .getDevice(iotId)
                .queryCardTimeList(
                    beginTime,
                    endTime,
                    querySize,
                    recordType
                ) { s, o ->
                    resumeWithResult(continuation, o, "QueryRecordTimeList")
                }
        }
    }

    override suspend fun queryMonthVideos(iotId: String?, month: String?): IotResponse {
        // The month string is passed to the device unchanged.
        return suspendCoroutine { continuation ->
            IPCManager.getInstance().getDevice(iotId).queryMonthVideos(month) { s, o ->
                resumeWithResult(continuation, o, "queryMonthVideos")
            }
        }
    }

    /**
     * Logs the payload as JSON, then resumes the caller once. An AError becomes a response
     * carrying its code and msg; anything else is parsed from its string form as an IotResponse. A
     * parse failure gives code "404" with the exception message, and if that resume also fails,
     * the error is only logged.
     */
    fun resumeWithResult(continuation: Continuation<IotResponse>, result: Any?, key: String = "") {
        Logger.info("$TAG", "devtrace result resumeWithResult->key=${key}, result=${JSON.toJSONString(result)}")
        try {
            if (result is AError) {
                var iRet = IotResponse();
                iRet.code = result.code.toString();
                iRet.message = result.msg;
                continuation.resume(iRet)
            } else {
                continuation.resume(JSON.parseObject(result.toString(), IotResponse::class.java))
            }
        } catch (e: Exception) {
            Logger.info("$TAG", "devtrace resumeWithResult: ${e.message}")
            e.printStackTrace()
            try {
                var iRet = IotResponse();
                iRet.code = "404";
                iRet.message = e.message;
                continuation.resume(iRet)
            } catch (ex: Exception) {
                Logger.info("$TAG", "resume exception:$ex")
            }
        }
    }
}
