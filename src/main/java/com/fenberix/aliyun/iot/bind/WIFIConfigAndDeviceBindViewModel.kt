/*
 * Checks whether the phone is ready to provision a device over Wi-Fi, then provisions and binds
 * it. Location service, Wi-Fi connection and fine-location permission are turned into a
 * ConfigPrepareState in state, and nearby and connected SSIDs are kept in flows for the page. One
 * broadcast receiver is registered in init and removed in onCleared. It feeds scan results,
 * network changes and location-provider changes back into these checks, and each scan result
 * schedules another scan three seconds later until the scan cap is reached. deviceBind sends the
 * SSID and password to the device through AddDeviceBiz, suspends until the provisioning result
 * arrives, and then runs the bind call and a server bind request.
 */
package com.fenberix.aliyun.iot.bind

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.acme.service.AppConfigService
import com.acme.string.R
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus
import com.aliyun.alink.business.devicecenter.base.DCErrorCode
import com.fenberix.api.user.UserApi
import com.fenberix.core.constants.Constants
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionChecker
import com.fenberix.core.permission.PermissionRequester
import com.fenberix.core.permission.State
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.WIFIUtil
import com.fenberix.event.BindDeviceSuccessEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus
import storage.SecurityStorage

class WIFIConfigAndDeviceBindViewModel : ViewModel() {

    /**
     * Completed with an empty string by the 60-second timer in awaitSSidScaned, cancelled by
     * cancelPreviousAwaitSSidScaned, and reset to null once awaitSSidScaned returns.
     */
    var awaitSSidScanedDeferred: CompletableDeferred<String>? = null
    /**
     * Completed with false by the 30-second timer in awaitSSidConnected; a new call cancels the
     * previous deferred, so its waiting caller gets a CancellationException.
     */
    var awaitSSidConnectedDeferred: CompletableDeferred<Boolean>? = null

    /**
     * 等待制定wifi连接
     */
    var awaitSSidConnected: String? = null

    /**
     * Assigned by ARouter.inject in init; wifiManager and transferWifiInfo read it, so touching
     * either before injection throws UninitializedPropertyAccessException.
     */
    lateinit var appConfigService: AppConfigService

    /**
     * 等待指定ssid的wifi被扫描到
     */
    var awaitSSidScaned: String? = null

    /**
     * Holds the timeout coroutine of the latest awaitSSidScaned or awaitSSidConnected call;
     * cancelPreviousAwaitSSidScaned and onCleared cancel it.
     */
    var awaitSsidScanedJob: Job? = null

    /**
     * Set once a permission request has been made; after that, an automatic refresh without the
     * permission reports SHOW_REQUEST_PERMISSION_RATIONALE instead of prompting again, while a
     * manual refresh still prompts.
     */
    private var hasRequestFineLocationPermission: Boolean = false

    enum class ConfigPrepareState {
        UNKNOWN,
        SUCCESS,
        LOCALTION_DISABLE,
        WIFI_ENABLE,
        WIFI_DISABLE,
        FINE_LOCATION_PERMISSION,
        SHOW_REQUEST_PERMISSION_RATIONALE,
        NO_FINE_LOCATION_PERMISSION_PERMANENTLY
    }

    /**
     * startWlanScan calls startScan only while this is at most 6, so starting from 0 it allows
     * seven scans.
     */
    var scanWlanCount: Int = 0

    /**
     * Pending follow-up scan scheduled by syncScanWlan; it is replaced on each scan result, so at
     * most one is waiting.
     */
    private var scanWlanJob: Job? = null

    private var currentConnectWifiInfo: String = ""

    private val _state: MutableStateFlow<ConfigPrepareState> =
        MutableStateFlow(ConfigPrepareState.UNKNOWN)

    /**
     * SSID shown as selected; selectWifiSSid, currentWifiSSidFlow and password all read this one
     * flow, and it is set to the connected SSID.
     */
    private val _currentDefaultSelectWifiSSid = MutableStateFlow("")
    /**
     * SSIDs from the latest scan, with duplicates and empty names removed.
     */
    private val _wifiSSidsFlow: MutableStateFlow<List<String>> = MutableStateFlow(arrayListOf())
    /**
     * Receives the provisioning status message when the device asks for QR-code provisioning.
     */
    private val _qrSmartConfigFlow = MutableStateFlow("")

    private val _scaningWlan = MutableStateFlow(false)

    /**
     * Null means nothing has been typed yet; clearPassword restores that.
     */
    private val _inputPassword = MutableStateFlow<String?>(null)

    val qrSmartConfigFlow: StateFlow<String>
        get() = _qrSmartConfigFlow.asStateFlow()

    val scanedWifiSSidsFlow: StateFlow<List<String>>
        get() = _wifiSSidsFlow.asStateFlow()

    val state: StateFlow<ConfigPrepareState>
        get() = _state.asStateFlow()

    val scaningWlan: StateFlow<Boolean>
        get() = _scaningWlan.asStateFlow()

    fun setInputPassword(password: String) {
        _inputPassword.value = password
    }

    /**
     * True until the password field is first edited on the Wi-Fi page; till then it stays masked.
     */
    val passwordFirstTimeToShowInWifiConfigPage = MutableStateFlow(true)

    /**
     * Forgets the entered password, so the one stored for the selected SSID shows again.
     */
    fun clearPassword() {
        _inputPassword.value = null
    }

    var selectWifiSSid: Flow<String> = _currentDefaultSelectWifiSSid

    // Falls back to the password stored for the SSID only when nothing has been entered yet
    var password: Flow<String> = _currentDefaultSelectWifiSSid.combine(_inputPassword) { t1, t2 ->
        var password = t2
        if (TextUtils.isEmpty(password)) {
            // The stored value is used only when t2 is null: with t2 null and "abc" stored for t1
            // the result is "abc", but with t2 "" the elvis keeps "", because "" is not null.
            password = password ?: SecurityStorage.getString(Constants.WIFI_PASSWORD_SSID, t1) ?: ""
        }
        password.toString()
    }

     /**
      * Read-only view of the same flow that selectWifiSSid exposes.
      */
     var currentWifiSSidFlow: StateFlow<String> = _currentDefaultSelectWifiSSid.asStateFlow()

    /**
     * Lazy because appConfigService is filled only by the injection in init; the first access
     * happens later, from the scan path.
     */
    val wifiManager by lazy {
        appConfigService.globalApplicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * Runs on location-provider changes and on resume, in both cases only after permission has
     * been granted; the default arguments require Wi-Fi to be reported connected.
     */
    private fun getCurrentWifiSSidAndScanAroundWifiSSidsWhenLocationPermissionProvider() {
        Logger.info(TAG, "location changed")
        refreshCurrentWifiSSidAndAroundWifiSSids()
    }

    /**
     * The checks run in order, and the first one that fails sets the state; when the permission is
     * missing, the state is left as it was.
     */
    private fun syncLocationAndWifiState() {
        if (!WIFIUtil.isLocServiceEnable(appContext)) {
            _state.value = ConfigPrepareState.LOCALTION_DISABLE
        } else if (!WIFIUtil.isWifiConnected(appContext)) {
            _state.value = ConfigPrepareState.WIFI_DISABLE
        } else if (PermissionChecker.checkPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            //通过动态申请权限处理state
            _state.value = ConfigPrepareState.SUCCESS
        }
    }

    /**
     * With wifiStateEnable true, Wi-Fi counts as connected even if WIFIUtil reports otherwise;
     * init and the connected-network broadcast pass true.
     */
    private fun refreshCurrentWifiSSidAndAroundWifiSSids(
        wifiStateEnable: Boolean = false,
        manualRefresh: Boolean = false
    ) {
        if (!WIFIUtil.isLocServiceEnable(appContext)) {
            _state.value = ConfigPrepareState.LOCALTION_DISABLE
        } else if (WIFIUtil.isWifiConnected(appContext) || wifiStateEnable) {
            // For example, after the user has denied the request once, the next automatic call
            // lands here and shows the rationale state without prompting.
            if (hasRequestFineLocationPermission && !manualRefresh && !PermissionChecker.checkPermission(
                    appContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                _state.value = ConfigPrepareState.SHOW_REQUEST_PERMISSION_RATIONALE
            } else {

                // Set before the request so that later automatic refreshes skip prompting.
                hasRequestFineLocationPermission = true
                PermissionRequester.requestPermissions(
                    appContext,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                ) { results ->
                    if (results[0].state == State.GRANTED) {
                        _state.value = ConfigPrepareState.SUCCESS
                        Logger.info(TAG, "state:${_state.value}")
                        syncWifiSSid()
                        startWlanScan()
                    } else if (results[0].state == State.SHOW_REQUEST_PERMISSION_RATIONALE) {
                        _state.value = ConfigPrepareState.SHOW_REQUEST_PERMISSION_RATIONALE
                    } else
                        _state.value = ConfigPrepareState.NO_FINE_LOCATION_PERMISSION_PERMANENTLY

                }

            }
        } else {
            _state.value = ConfigPrepareState.WIFI_DISABLE
            Logger.info(TAG, "state:${_state.value}")
        }
    }

    /**
     * Called for every scan-results broadcast and on a connected Wi-Fi network. Besides publishing
     * the SSIDs, it schedules the next scan, whose results come back here, so the loop runs until
     * startWlanScan's cap stops it. It also resets the selected SSID to the connected one and
     * clears scaningWlan.
     */
    internal fun syncScanWlan() {

        if (PermissionChecker.checkPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            val wifiSSids: List<String>? = wifiManager.scanResults?.map { it.SSID }
            // For example, scan SSIDs ["Home", "", "Home", "Lab"] become ["Home", "Lab"].
            _wifiSSidsFlow.value = wifiSSids?.distinct()?.filter {
                !TextUtils.isEmpty(it)
            } ?: arrayListOf()

            scanWlanJob?.cancel()
            // This scope is not tied to the ViewModel, so onCleared cancels the job through
            // scanWlanJob.
            scanWlanJob = CoroutineScope(Dispatchers.IO).launch {
                Logger.info(TAG, "continue scan wlan")
                delay(3 * 1000L)
                startWlanScan()
            }
            _currentDefaultSelectWifiSSid.value = WIFIUtil.getWifiSSid(appContext)
            _scaningWlan.value = false
        }
    }

    /**
     * Reads the connected SSID and makes it the selected one.
     */
    fun syncWifiSSid() {
        val wifiSSid = WIFIUtil.getWifiSSid(appContext)
        currentConnectWifiInfo = wifiSSid
        _currentDefaultSelectWifiSSid.value = wifiSSid
    }

    companion object {
        val TAG = "WIFIConfigAndDeviceBindViewModel"
    }

    /**
     * Registers on the application context, so the receiver is not tied to any activity and has to
     * be unregistered explicitly.
     */
    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext
            .registerReceiver(receiver, filter)
        receiverRegistered = true
    }

    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which Android rejects with IllegalArgumentException.
     */
    private var receiverRegistered = false

    /**
     * One receiver hears scan results, network state and location providers; these three make
     * sure it is registered (the page registers on entry and unregisters on leaving).
     */
    fun regNetScanResultListener() = regReceiver()

    fun regLocationListener() = regReceiver()

    fun regReceiver() {
        if (!receiverRegistered) registerReceiver()
    }

    fun unRegisterReceiverAndLocationListener() {
        if (!receiverRegistered) return
        ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext
            .unregisterReceiver(receiver)
        receiverRegistered = false
    }

    /**
     * Like receiver, it is declared above the init block, so both are set by the time init
     * registers and refreshes.
     */
    var appContext: Context =
        ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext

    var receiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                        Logger.info(TAG, "SCAN_RESULTS_AVAILABLE_ACTION")
                        // Only logged; syncScanWlan reads whatever results the WifiManager has.
                        val scanResult =
                            intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
                        Logger.info(TAG, "scan result:$scanResult")
                        syncScanWlan()
                    }
                    WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                        Logger.info(TAG, "NETWORK_STATE_CHANGED_ACTION")
                        syncLocationAndWifiState()
                        // Runs the refresh and scan sync off the main thread in a scope not tied
                        // to the ViewModel.
                        CoroutineScope(Dispatchers.IO).launch {
                            val networkInfo: NetworkInfo? =
                                intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
                            // Only a connected Wi-Fi network triggers a refresh; wifiStateEnable
                            // skips the separate isWifiConnected check.
                            if (networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.type && networkInfo.isConnected) {
                                refreshCurrentWifiSSidAndAroundWifiSSids(wifiStateEnable = true)
                                syncScanWlan()
                            }
                        }
                    }
                    LocationManager.PROVIDERS_CHANGED_ACTION -> {
                        syncLocationAndWifiState()
                        // Location just came back, but SSIDs can be read only when fine-location
                        // permission is held.
                        if (PermissionChecker.checkPermission(
                                appContext,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                        )
                            getCurrentWifiSSidAndScanAroundWifiSSidsWhenLocationPermissionProvider()
                    }
                }
            }
        }

    /**
     * The order matters: inject sets appConfigService, registering starts the broadcasts, and the
     * refresh may prompt for permission while location service is on.
     */
    init {
        ARouter.getInstance().inject(this)
        registerReceiver()
        refreshCurrentWifiSSidAndAroundWifiSSids(wifiStateEnable = true)
    }

    /**
     * Refreshes SSIDs on return to the page, without prompting, only if the permission is already
     * held.
     */
    fun resume() {
        if (PermissionChecker.checkPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            getCurrentWifiSSidAndScanAroundWifiSSidsWhenLocationPermissionProvider()
        }
    }

    /**
     * Sets scaningWlan to true; syncScanWlan sets it back to false when results arrive.
     */
    fun startWlanScan() {

        if (!WIFIUtil.isLocServiceEnable(appContext)) {
            _state.value = ConfigPrepareState.LOCALTION_DISABLE
        } else if (PermissionChecker.checkPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {

            _scaningWlan.value = true
            Logger.info(TAG, "startWlanScan...")
            // The number of scans started is capped
            synchronized(this) {
                if (scanWlanCount <= 6) {
                    wifiManager.startScan()
                    scanWlanCount++
                }
            }
        }
    }

    /**
     * Returns success with a message. If provisioning fails, it returns false with the localized
     * bind-failure string; otherwise it returns the result of processDeviceBind.
     */
    suspend fun deviceBind(
        ssid: String,
        password: String,
        device: Device,
        linkType: String
    ): Pair<Boolean, String> {

        if (isDeviceOnline()) {
            return processDeviceBind(device)
        } else {
            val deviceOnline = transferWifiInfo(ssid, password, device, linkType)

            return if (!deviceOnline) {
                false to string(R.string.wifi_bind_device_fail)
            } else {
                processDeviceBind(device)
            }

        }
    }

    private suspend fun isDeviceOnline(): Boolean {
        return false
    }

    /**
     * Wraps the AddDeviceBiz callbacks in a suspension that resumes only from onProvisionedResult;
     * if that callback never fires, the caller stays suspended until cancelled.
     */
    private suspend fun transferWifiInfo(
        ssid: String,
        password: String,
        device: Device,
        linkType: String
    ): Boolean {

        return suspendCancellableCoroutine { continuation ->
            val deviceInfo = DeviceInfo().also {
                it.productKey = device.pk
                it.deviceName = device.dn
                it.linkType = linkType
            }
            AddDeviceBiz.getInstance().also {
                it.setDevice(deviceInfo)
                it.startAddDevice(
                    appConfigService.globalApplicationContext,
                    object :
                        IAddDeviceListener {
                        override fun onProvisionPrepare(step: Int) {
                            // Only step 1 sends the SSID and password, with the value 120; other
                            // steps are ignored.
                            if (step == 1) {
                                Logger.info(TAG, "prepare transfer ssid and password")
                                it.toggleProvision(
                                    ssid, password,
                                    120
                                )
                            }
                        }

                        override fun onProvisionStatus(provisionStatus: ProvisionStatus?) {
                            Logger.info(
                                TAG,
                                "provisionStatus:${provisionStatus?.message()}"
                            )
                            //提示配网模式为二维码模式,弹出二维码
                            if (provisionStatus == ProvisionStatus.QR_PROVISION_READY) {
                                // The page watches this flow to show the QR code.
                                _qrSmartConfigFlow.value = provisionStatus.message()
                            }
                        }

                        override fun onProvisionedResult(
                            isSuc: Boolean,
                            deviceInfo: DeviceInfo?,
                            error: DCErrorCode?
                        ) {
                            Logger.info(
                                TAG,
                                "receive provision result:$isSuc,deviceInfo:$deviceInfo"
                            )
                            // The error code is ignored; only the boolean reaches deviceBind.
                            if (isSuc) {
                                continuation.resumeWith(Result.success(true))
                            } else {
                                continuation.resumeWith(Result.success(false))
                            }
                        }

                        override fun onPreCheck(isOK: Boolean, error: DCErrorCode?) {
                        }

                        override fun onProvisioning() {
                        }
                    })
            }
        }
    }

    /**
     * Runs in two stages: the DeviceBindBusiness callback, then a server request on success. The
     * pair returned is the server's success flag and message; onFailed with a code returns an
     * empty message.
     */
    private suspend fun processDeviceBind(device: Device): Pair<Boolean, String> {
        return suspendCancellableCoroutine {
            //绑定设备
            DeviceBindBusiness().bindDevice(device, object : OnBindDeviceCompletedListener {
                override fun onSuccess(iotId: String?) {
                    // Main dispatcher so the toasts run on the UI thread; the server call suspends
                    // inside this coroutine.
                    CoroutineScope(Dispatchers.Main).launch {
                        val netResult =
                            AcmeGateWay.net(UserApi::class.java).bindDevice(device.pk!!, device.dn!!)
                        if (netResult.isSuccess) {
                            Toasts.showToast(string(R.string.wifi_bind_device_success))
                            EventBus.getDefault().post(BindDeviceSuccessEvent())
                        } else {
                            Toasts.showToast(netResult.message)
                        }
                        it.resumeWith(Result.success(netResult.isSuccess to netResult.message))

                    }

                }

                override fun onFailed(code: Int, arg1: String?, arg2: String?) {
                    it.resumeWith(Result.success(false to ""))
                }

                override fun onFailed(p0: Exception?) {
                    it.resumeWith(Result.success(false to (p0?.message ?: "")))
                }
            })
        }
    }

    /**
     * Waits up to 30 seconds for the SSID held in awaitSSidConnected and returns false on timeout;
     * its timer is stored in awaitSsidScanedJob.
     */
    suspend fun awaitSSidConnected(ssid: String): Boolean {
        awaitSSidConnectedDeferred?.cancel()
        awaitSSidConnected = ssid
        awaitSsidScanedJob = CoroutineScope(Dispatchers.IO).launch {
            delay(30 * 1000L)
            if (isActive && awaitSsidScanedJob?.isActive == true) {
                Logger.info(TAG, "awaitSSidConnected timeout")
                awaitSSidConnectedDeferred?.complete(false)
            }
        }
        awaitSSidConnectedDeferred = CompletableDeferred()
        return awaitSSidConnectedDeferred!!.await()
    }

    /**
     * Abandons a pending awaitSSidScaned: the timer stops and the waiting caller gets a
     * CancellationException.
     */
    fun cancelPreviousAwaitSSidScaned() {
        Logger.info(TAG, "cancelPreviousAwaitSSisScaned")
        awaitSsidScanedJob?.cancel()
        awaitSSidScanedDeferred?.cancel()
        awaitSSidScanedDeferred = null
    }

    /**
     * Returns the SSID that completes the deferred, or "" after 60 seconds; the fields are cleared
     * afterwards, so one call waits at a time.
     */
    suspend fun awaitSSidScaned(ssid: String): String {
        awaitSsidScanedJob?.cancel()
        awaitSSidScaned = ssid
        awaitSSidScanedDeferred = CompletableDeferred()
        awaitSsidScanedJob = CoroutineScope(Dispatchers.IO).launch {
            delay(60 * 1000L)
            if (isActive && awaitSSidScanedDeferred?.isActive == true) {
                Logger.info(TAG, "awaitSSidScaned:scan wlan timeout")
                awaitSSidScanedDeferred!!.complete("")
            }
        }
        // Starts a scan so that fresh results arrive while waiting.
        startWlanScan()
        val await = awaitSSidScanedDeferred!!.await()
        // The timer checks the field, not its own deferred, so cancelling it here stops it from
        // completing a later call's deferred.
        awaitSsidScanedJob?.cancel()
        awaitSSidScaned = null
        awaitSSidScanedDeferred = null
        return await
    }

    /**
     * These coroutines run in scopes not tied to the ViewModel, so they are cancelled here
     * together with the receiver.
     */
    override fun onCleared() {
        super.onCleared()
        unRegisterReceiverAndLocationListener()
        awaitSsidScanedJob?.cancel()
        scanWlanJob?.cancel()
    }

}
