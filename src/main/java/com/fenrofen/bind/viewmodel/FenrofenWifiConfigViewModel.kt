/*
 * Prepares a device for Wi-Fi setup by checking the location service, the Wi-Fi connection and
 * fine-location permission, and publishing the outcome as a ConfigPrepareState. It also reads the
 * connected SSID and scans nearby networks. During construction it starts a collector that derives
 * the password, injects its services, registers a broadcast receiver and runs a first refresh.
 * Location, network and scan-result broadcasts then drive further refreshes. Each result sync
 * schedules another scan, up to a count limit. Resuming rechecks only when permission is held, and
 * onCleared unregisters the receiver.
 */
package com.fenrofen.bind.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.AppConfigService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.constants.Constants
import com.fenberix.core.permission.PermissionChecker
import com.fenberix.core.permission.PermissionRequester
import com.fenberix.core.permission.State
import com.fenberix.core.util.WIFIUtil
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import storage.SecurityStorage

class FenrofenWifiConfigViewModel : ViewModel(), DefaultLifecycleObserver {
    companion object {
        val TAG = "WIFIConfigAndDeviceBindViewModel"
    }

    /**
     * UNKNOWN is the initial value, and the other values are set by
     * refreshCurrentWifiSSidAndAroundWifiSSids and startWlanScan.
     */
    enum class ConfigPrepareState {
        UNKNOWN,
        SUCCESS,
        LOCALTION_DISABLE,//地理位置开关未打开
        WIFI_ENABLE,
        WIFI_DISABLE,
        FINE_LOCATION_PERMISSION,
        SHOW_REQUEST_PERMISSION_RATIONALE,
        NO_FINE_LOCATION_PERMISSION_PERMANENTLY
    }

    /**
     * Once true, a non-manual refresh without the permission reports
     * SHOW_REQUEST_PERMISSION_RATIONALE instead of requesting it again.
     */
    private var hasRequestFineLocationPermission = false //是否已经请求过精确位置权限
    /**
     * Starting from 0, each count from 0 through 6 lets startWlanScan issue a scan, so seven scans
     * run before scanning stops, unless outside code lowers the count.
     */
    var scanWlanCount = 0 //外部条件判断是否扫描wifi

    private var currentConnectWifiInfo = ""
    /**
     * Holds at most one pending delayed rescan, because syncScanWlan cancels it before scheduling
     * the next.
     */
    private var rescanJob: Job? = null
    private val _state = MutableStateFlow(ConfigPrepareState.UNKNOWN)
    private val _currentDefaultSelectWifiSSid = MutableStateFlow("")
    private val _wifiSSidsFlow = MutableStateFlow<List<String>>(ArrayList())
    private val _scaningWlan = MutableStateFlow(false)
    /**
     * A null value means nothing was typed, which is different from an empty string that the user
     * cleared.
     */
    private val _inputPassword = MutableStateFlow<String?>(null)
    var showWifiScanList = MutableStateFlow<Boolean?>(null)
    var showPassword = MutableStateFlow(true)
    var currentWifiSSidFlow: StateFlow<String> = _currentDefaultSelectWifiSSid.asStateFlow()
    var selectWifiSSid = MutableStateFlow("")
    var password = MutableStateFlow("")
    var appContext: Context
    /**
     * This is lazy, so the first access needs appConfigService to be injected already, which
     * happens in init before any scan.
     */
    val wifiManager: WifiManager by lazy {
        appConfigService.globalApplicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }


    @Autowired
    lateinit var appConfigService: AppConfigService


    var receiver: BroadcastReceiver
    val scanedWifiSSidsFlow: StateFlow<List<String>> get() {
        return _wifiSSidsFlow.asStateFlow()
    }

    val scaningWlan: StateFlow<Boolean> get() {
        return _scaningWlan.asStateFlow()
    }

    val state: StateFlow<ConfigPrepareState> get() {
        return _state.asStateFlow()
    }

    fun setInputPassword(password: String) {
        _inputPassword.value = password
    }

    fun setSelectWifi(ssid: String) {
        selectWifiSSid.value = ssid
    }

    fun toggleShowWifiScanList(show: Boolean) {
        showWifiScanList.value = show
    }

    fun toggleShowPassword(show: Boolean) {
        showPassword.value = show
    }


    init {
        viewModelScope.launch {
            // This runs on every change of either flow. For example, with ssid "Home", a null pwd
            // reads SecurityStorage with Constants.WIFI_PASSWORD_SSID and "Home" and falls back to
            // "". An empty pwd gives "", and "abc" gives "abc".
            combine(selectWifiSSid, _inputPassword) { ssid, pwd ->
                var newPwd = pwd
                if (TextUtils.isEmpty(pwd)) {
                    // Only a password that was never entered falls back to the stored one
                    newPwd = if (pwd == null) {
                        SecurityStorage.getString(Constants.WIFI_PASSWORD_SSID, ssid) ?: ""
                    } else {
                        ""
                    }
                }
                // By this point newPwd is never null, so toString only narrows the type to String.
                newPwd.toString()
            }.collect {
                password.value = it
            }
        }
        // This fills appConfigService, which wifiManager needs, so it must run before any scan.
        ARouter.getInstance().inject(this)
        appContext = ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext;
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    //监听地理位置开关
                    LocationManager.PROVIDERS_CHANGED_ACTION -> {
                        //判断地理位置权限
                        if (PermissionChecker.checkPermission(
                                appContext,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                        ) {
                            // This refreshes only while the connected SSID or the scan list is
                            // still empty.
                            getCurrentWifiSSidAndScanAroundWifiSSidsWhenLocationPermissionProvider()
                        }
                    }
                    // 监听系统网络状态的改变
                    WifiManager.NETWORK_STATE_CHANGED_ACTION, -> {
                        Logger.info(TAG, "NETWORK_STATE_CHANGED_ACTION")
                        // Passing true for wifiStateEnable skips the WIFI_DISABLE check, because
                        // this branch has just seen a connected Wi-Fi network.
                        CoroutineScope(Dispatchers.IO).launch {
                            val mWifi = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO);
                            if (mWifi != null && TYPE_WIFI == mWifi.type && mWifi.isConnected) {
                                refreshCurrentWifiSSidAndAroundWifiSSids(true, false)
                                syncScanWlan();
                            }
                        }
                    }
                    //监听wifi扫描结果
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                        Logger.info(TAG, "SCAN_RESULTS_AVAILABLE_ACTION")

                        // The flag is only logged, and syncScanWlan reads the cached results
                        // whether or not the scan updated them.
                        val isScanSuccess =
                            intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
                        Logger.info(TAG, "scan result:" + isScanSuccess)
                        syncScanWlan()
                    }
                }
            }
        }
        // The receiver is registered before the first refresh, so broadcasts caused by that
        // refresh are not missed.
        registerReceiver()
        refreshCurrentWifiSSidAndAroundWifiSSids(true, false);

    }

    private fun getCurrentWifiSSidAndScanAroundWifiSSidsWhenLocationPermissionProvider() {
        Logger.info(TAG, "location changed")
        if (_currentDefaultSelectWifiSSid.value.isEmpty() || _wifiSSidsFlow.value.isEmpty()) {
            refreshCurrentWifiSSidAndAroundWifiSSids(false, false)
        }
    }

    /**
     * The checks run in order: location off, then no Wi-Fi unless wifiStateEnable is set, then a
     * permission already requested and missing on a non-manual refresh, else a request. Init
     * passes true, so location on without Wi-Fi still reaches the request.
     */
    private fun refreshCurrentWifiSSidAndAroundWifiSSids(wifiStateEnable: Boolean = false, manualRefresh: Boolean = false) {
        if (!WIFIUtil.isLocServiceEnable(appContext)) {
            _state.value = ConfigPrepareState.LOCALTION_DISABLE
        } else if (!WIFIUtil.isWifiConnected(appContext) && !wifiStateEnable) {
            //没有wifi
            _state.value = ConfigPrepareState.WIFI_DISABLE
            Logger.info(TAG, "state:" + _state.value)
        } else if (hasRequestFineLocationPermission && !manualRefresh && !PermissionChecker.checkPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            //如果已经申请过地理位置权限
            _state.value = ConfigPrepareState.SHOW_REQUEST_PERMISSION_RATIONALE
        } else {
            // This is set before the request, so that later non-manual refreshes do not prompt
            // again.
            hasRequestFineLocationPermission = true
            PermissionRequester.requestPermissions(
                appContext,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            ) { result ->
                if (result[0].state == State.GRANTED) {
                    _state.value = ConfigPrepareState.SUCCESS
                    Logger.info(TAG, "state:" + _state.value)
                    // The SSID is synced first, so a preselected network exists before the scan
                    // results arrive.
                    syncWifiSSid()
                    startWlanScan()

                } else if (result[0].state == State.SHOW_REQUEST_PERMISSION_RATIONALE) {
                    _state.value = ConfigPrepareState.SHOW_REQUEST_PERMISSION_RATIONALE
                } else {
                    _state.value = ConfigPrepareState.NO_FINE_LOCATION_PERMISSION_PERMANENTLY
                }
            }
        }
    }

    /**
     * 同步扫描wifi
     */
    fun syncScanWlan() {
        if (PermissionChecker.checkPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            val wifiList: List<ScanResult>? = wifiManager.scanResults
            // A null result becomes an empty list, duplicates are removed and empty SSIDs are
            // dropped; for example, ["A", "", "A", "B"] becomes ["A", "B"].
            var list = wifiList?.map {
                it.SSID
            }?.toList()?.distinct()?.filter { ssid ->
                !TextUtils.isEmpty(ssid)
            } ?: ArrayList()
            _wifiSSidsFlow.value = list
            rescanJob?.cancel()
            // This forms a loop in which the scan broadcast calls syncScanWlan, which after 3000
            // ms calls startWlanScan again, until scanWlanCount passes 6.
            rescanJob = viewModelScope.launch(Dispatchers.IO) {
                Logger.info(TAG, "continue scan wlan")
                delay(3000)
                startWlanScan()
            }
            _currentDefaultSelectWifiSSid.value = WIFIUtil.getWifiSSid(appContext)
            // This clears the flag that startWlanScan set when it began the scan.
            _scaningWlan.value = false;
        }
    }

    fun syncWifiSSid() {
        val wifiSSid = WIFIUtil.getWifiSSid(appContext)
        currentConnectWifiInfo = wifiSSid
        _currentDefaultSelectWifiSSid.value = currentConnectWifiInfo
        // Only an empty selection is replaced, so a network the user picked survives the refresh.
        if (selectWifiSSid.value.isEmpty()) {
            selectWifiSSid.value = currentConnectWifiInfo
        }
        // The list opens automatically only when no SSID could be preselected and no one has shown
        // or hidden the list yet.
        if (selectWifiSSid.value.isEmpty() && showWifiScanList.value == null) {
            showWifiScanList.value = true
        }

    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        }
        // The receiver is registered on the application-wide context, and onCleared unregisters it
        // from the same context.
        ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext.registerReceiver(receiver, intentFilter)
    }

    fun init() = resume()

    /**
     * This runs when the ViewModel is added as an observer to a lifecycle that reaches resumed.
     */
    override fun onResume(owner: LifecycleOwner) = resume()

    /**
     * Without the permission this does nothing and leaves requesting to
     * refreshCurrentWifiSSidAndAroundWifiSSids.
     */
    fun resume() {
        if (PermissionChecker.checkPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            getCurrentWifiSSidAndScanAroundWifiSSidsWhenLocationPermissionProvider()
        }
    }


    fun startWlanScan() {
        // Location being off sets LOCALTION_DISABLE and stops the scan loop, because no further
        // scan broadcast follows.
        if (!WIFIUtil.isLocServiceEnable(appContext)) {
            _state.value = ConfigPrepareState.LOCALTION_DISABLE
            return;
        }
        if (PermissionChecker.checkPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.info(TAG, "startWlanScan...")
            // Each allowed scan sets scaningWlan to true, and syncScanWlan sets it back to false
            // when the results come in.
            if (scanWlanCount <= 6) {
                _scaningWlan.value = true
                wifiManager.startScan()
                scanWlanCount++;
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This must mirror registerReceiver, using the same receiver and the same application
        // context.
        ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext.unregisterReceiver(receiver)
    }
}
