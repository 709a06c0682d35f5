/*
 * Runs a device network sniff for one iotId and publishes its progress in sniffFlow as
 * NetworkSniffState. startNetworkSniff cancels any earlier run, checks sleep state and firmware
 * version, arms a one-minute timeout, then fetches the NetworkSniff app config and asks the device
 * service to start a sniff tagged with a time-based id. On success it polls device properties
 * every two seconds until the NetworkSniffResult carrying that id arrives, and converts its
 * bandwidth into a display value and unit. The polling loop also ends when checkSniffFail or the
 * timeout clears sniffing in the shared flow.
 */
package com.fenberix.sniff.page.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.AppConfigService
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.config.ConfigApi
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.extension.safeGetJSONObject
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.StringUtil
import com.fenberix.core.util.WIFIUtil
import com.fenberix.devicesetting.R
import com.fenberix.lib.Logger
import com.fenberix.player.util.DeviceUtil
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import network.AcmeGateWay

class DeviceSniffViewModel : ViewModel() {

    // 由 ARouter 注入
    lateinit var ipcDeviceService: IPCDeviceService

    val TAG = "DeviceSniffViewModel"

    /**
     * Filled in init from AppConfigService's global application context and used only for network
     * connectivity checks.
     */
    var context: Context

    // 网络侦测篇区域 start

    init {
        // Must run first, because ipcDeviceService is lateinit and is only set by this injection.
        ARouter.getInstance().inject(this)
        context = ARouter.getInstance().navigation(AppConfigService::class.java).getGlobalApplicationContext()
    }

    // 单位 ms
    val SNIFF_TIMEOUT = 1 * 60 * 1000L

    /**
     * Every update uses copy, so fields not named keep their old values; networkWeak, for example,
     * is never cleared by a cancel or a new start.
     */
    var sniffFlow = MutableStateFlow(NetworkSniffState())

    /**
     * Cancelling this outer job also cancels the child launch that fetches config and polls,
     * because that launch is its child.
     */
    var sniffJob: Job? = null

    /**
     * Launched in its own CoroutineScope on Dispatchers.IO rather than viewModelScope, so only
     * cancelCheckSniffTimeout or cancelNetworkSniff stops it early.
     */
    var sniffTimeoutJob: Job? = null

    fun startNetworkSniff(iotId: String) {
        // Clears the previous run's timeout and job first, so they cannot later overwrite this
        // run's state; this also sets reset true, which the update below sets back to false.
        cancelNetworkSniff()
        sniffJob = viewModelScope.launch {

            // Returning here happens before the timeout is armed and before sniffing is set, so
            // the state stays in its reset form.
            if (isDeviceSleep(iotId)) {
                Toasts.showToast(string(R.string.common_device_sleep))
                return@launch
            }

            // Only used to read OtaVersion; a failed response or non-JSONObject data leaves
            // version as "" and the sniff continues.
            val devicePropertiesResponse = ipcDeviceService.getDevicePropertiesFromCacheFirst(iotId)
            var version: String? = ""
            if (devicePropertiesResponse.success) {
                val data = devicePropertiesResponse.data
                if (data is JSONObject) {
                    version = data.getJSONObject("OtaVersion")?.getString("value")
                }
            }

            // An exact string match: a device reporting this version gets a toast and no sniff is
            // started.
            if (version == "V1.0.0.20230615") {
                Toasts.showToast("请升级到最新固件")
                return@launch
            }

            // The calls above suspend, so a cancel made during them stops the run here before
            // anything is armed.
            if (!this.isActive) {
                return@launch
            }

            // Armed before the config fetch and start request, so the one-minute limit (1 * 60 *
            // 1000 = 60,000 ms) covers them as well as the polling.
            startCheckSniffTimeOut()

            sniffFlow.update {
                it.copy(
                    reset = false,
                    sniffing = true,
                    bandWidth = "",
                    success = null,
                    errorMsg = "",
                )
            }

            launch {
                val configResult = AcmeGateWay.net(ConfigApi::class.java).getAppConfigByConfigName("NetworkSniff")
                if (!configResult.isSuccess()) {
                    checkSniffFail()
                    return@launch
                }
                // The poller compares the result's id with this value, so a result left over from
                // an earlier sniff is ignored.
                val sniffId = generateSniffId()
                // A missing configJson or key gives an empty string, which is still sent to the
                // device.
                val host = configResult.data?.getJSONObject("configJson")?.getString("host") ?: ""
                val port = configResult.data?.getJSONObject("configJson")?.getString("port") ?: ""
                val publicKey = configResult.data?.getJSONObject("configJson")?.getString("public_key") ?: ""
                Logger.info(TAG, "host:$host:port:$port:public:$publicKey")
                val sniffResponse = ipcDeviceService.startNetworkSniff(iotId, sniffId, JSONObject().apply {
                    put("host", host)
                    put("port", port)
                    put("public_key", publicKey)
                })
                if (!sniffResponse.success) {
                    // 设备离线
                    if (sniffResponse.code == "6205") {
                        sniffFlow.update { oldState ->
                            oldState.copy(
                                sniffing = false,
                                success = false,
                                errorMsg = string(R.string.common_device_offline)
                            )
                        }
                    } else {
                        checkSniffFail()
                    }
                } else {
                    // Suspends until the polling loop ends, and only then cancels the timeout; if
                    // the timeout fires first it cancels sniffJob, which ends this child and the
                    // polling inside it.
                    networkSniffTimerPolling(this, iotId, sniffId)
                    cancelCheckSniffTimeout()
                }
            }
        }
    }

    /**
     * Turns a launched request into a suspend result through suspendCoroutine; the true path
     * returns early so the continuation resumes once. A failed response or non-JSONObject data
     * counts as not sleeping.
     */
    private suspend fun isDeviceSleep(iotId: String): Boolean = suspendCoroutine { continuation ->
        viewModelScope.launch {
            val iPCDeviceService =
                ARouter.getInstance().navigation(IPCDeviceService::class.java)
            val devicePropertiesResponse = iPCDeviceService.getDeviceProperties(iotId)
            if (devicePropertiesResponse.success) {
                val data = devicePropertiesResponse.data
                if (data is JSONObject && DeviceUtil.isDeviceSleep(data)) {
                    continuation.resume(true)
                    return@launch
                }
            }
            continuation.resume(false)
        }
    }

    /**
     * Picks errorMsg by connectivity: the sniff-fail tip when a network is connected, otherwise
     * the no-network text.
     */
    fun checkSniffFail() {
        sniffFlow.update { oldState ->
            oldState.copy(
                sniffing = false,
                success = false,
                errorMsg = string(if (WIFIUtil.isNetworkConnected(context)) R.string.sniff_network_sniff_fail_tip2 else R.string.common_no_network)
            )
        }
    }


    private fun startCheckSniffTimeOut() {
        sniffTimeoutJob = CoroutineScope(Dispatchers.IO).launch {
            // 超时逻辑
            delay(SNIFF_TIMEOUT)
            // When it fires, it cancels sniffJob and marks the run failed without changing
            // errorMsg.
            if (this.isActive) {
                sniffJob?.cancel()
                sniffFlow.update { oldState ->
                    oldState.copy(
                        sniffing = false,
                        success = false,
                    )
                }
            }
            Logger.info(TAG, "sniffTime Out")
        }
    }

    fun cancelCheckSniffTimeout() {
        sniffTimeoutJob?.cancel()
    }

    fun generateSniffId(): String {
        // Millisecond time, so two calls within the same millisecond return the same id.
        return System.currentTimeMillis().toString()
    }

    // 每2s轮询一次
    suspend fun networkSniffTimerPolling(scope: CoroutineScope, iotId: String, sniffId: String) {
        // Stops when the scope is cancelled, when success becomes true, or when sniffing is
        // cleared by a matching result, checkSniffFail or the timeout; the delay comes first, so
        // the first poll is 2 s after the start.
        while (scope.isActive && sniffFlow.value.success != true && sniffFlow.value.sniffing) {
            delay(2000)
            val deviceProperties = ipcDeviceService.getDeviceProperties(iotId)
            if (deviceProperties.success) {
                val property = deviceProperties.data as JSONObject
                val sniffResultFormat: JSONObject? = property.getJSONObject("NetworkSniffResult")
                val jsonString = sniffResultFormat?.getString("value")
                // A missing or unparsable value gives null, so the id check below fails and the
                // loop polls again.
                val sniffResult: JSONObject? = if (jsonString != null) {
                    try {
                        JSON.parseObject(jsonString) // 使用FastJSON将JSON字符串转换为JSONObject
                    } catch (e: Exception) {
                        Logger.info(TAG, "parse sniff exception")
                        null
                    }
                } else null
                val validDataId = sniffResult?.getString("id")
                // sniffId is non-null, so a match also means sniffResult is non-null here.
                if (validDataId == sniffId) {
                    val result = sniffResult.safeGetJSONObject("result")
                    val bandwidth = result.safeGetInt("bandwidth")
                    // Weak means at most 60 KB/s: 491,520 bit/s / 8 / 1024 = 60.0 is weak, while
                    // 500,000 gives about 61.0 and is not.
                    sniffFlow.update { oldState ->
                        oldState.copy(
                            networkWeak = (bandwidth.toFloat() / 8 / 1024) <= 60,
                        )
                    }
                    val finalBandWidthResult = convertBandWidth(bandwidth)
                    val bandWidth = finalBandWidthResult.first
                    val unit = finalBandWidthResult.second
                    // Clearing sniffing ends the loop whatever the outcome; success is true only
                    // when the result's success string equals "true".
                    sniffFlow.update { oldState ->
                        oldState.copy(
                            sniffing = false,
                            bandWidth = bandWidth,
                            bandWidthUnit = unit,
                            success = sniffResult?.getString("success") == "true"
                        )
                    }
                }
            } else if (!WIFIUtil.isNetworkConnected(context)) {
                checkSniffFail()
            }
        }
    }

    /**
     * 单位bit/s转换为KB/s，MB/s， 保留一位小数
     */
    private fun convertBandWidth(bandWidth: Int): Pair<String, String> {
        // Example: 16,777,216 bit/s is 2048 KB/s, and 2048 / 1024 = 2 ≥ 1, so the value takes the
        // MB/s branch; 819,200 bit/s is 100 KB/s and stays in KB.
        val bandWidthKB = bandWidth.toFloat() / 8 / 1024
        return if (bandWidthKB / 1024 >= 1) {
            Pair(StringUtil.saveOneDecimal(bandWidthKB / 1024), "MB/s")
        } else {
            Pair(StringUtil.saveOneDecimal(bandWidthKB), "KB/S")
        }
    }

    fun cancelNetworkSniff() {
        cancelCheckSniffTimeout()
        sniffJob?.cancel()
        // reset true marks a cancelled or never-started state, unlike a finished run where reset
        // stays false; networkWeak is left as it was.
        sniffFlow.update { oldState ->
            oldState.copy(
                reset = true,
                sniffing = false,
                bandWidth = "",
                bandWidthUnit = "",
                success = null,
                errorMsg = ""
            )
        }
    }

    // 网络侦测篇区域 end

    data class NetworkSniffState(
        var reset: Boolean = true,
        var sniffing: Boolean = false,
        var bandWidth: String = "",
        val bandWidthUnit: String = "",
        var networkWeak: Boolean? = null,
        var success: Boolean? = null,
        val errorMsg: String = ""
    )


}
