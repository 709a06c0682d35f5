/*
 * Runs one device onboarding from start to finish: it logs in, pushes Wi-Fi credentials into the
 * device through the AddDeviceBiz SDK, then binds the device on two backends, publishing each
 * stage through StateFlows the UI collects. processTranserWifiInfoAndBindDevice calls reset, then
 * transferWifiInfo, which suspends until an SDK callback resumes it, then bindDevice, which allows
 * one retry. While provisioning runs, status callbacks may join the device hotspot
 * (connectToDeviceAP picks a NetworkRequest path on API 29+ or a WifiManager path below it), and
 * afterwards switchToMobileForAboveL requests an internet-capable Wi-Fi network. networkCallback
 * and internetCallback hold the shared registrations; unregist, unbindNetwork and onCleared
 * release them.
 */
package com.fenberix.aliyun.iot.component.devicebind

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.AppConfigService
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus
import com.aliyun.alink.business.devicecenter.api.add.RegionInfo
import com.aliyun.alink.business.devicecenter.base.DCErrorCode
import com.aliyun.iot.aep.sdk.framework.region.RegionManager
import com.fenberix.aliyun.iot.bind.Device
import com.fenberix.aliyun.iot.bind.DeviceBindBusiness
import com.fenberix.aliyun.iot.bind.OnBindDeviceCompletedListener
import com.fenberix.aliyun.iot.bind.WIFIConfigAndDeviceBindViewModel
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.api.user.UserApi
import com.fenberix.core.constants.Constants
import com.fenberix.core.util.WIFIUtil
import com.fenberix.lib.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import network.AcmeGateWay
import storage.SecurityStorage

class TransferWiFiAndBindDeviceVM2 : ViewModel() {
    /**
     * Callback for the API 29+ device-hotspot request, which also binds the process to that
     * network, so unregist must run before a new request replaces it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Pending internet Wi-Fi request from switchToMobileForAboveL; its own onAvailable clears it
     * only if it is still the current request.
     */
    private var internetCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Replaced by a new DeviceBindBusiness on every bindDevice call, retries included.
     */
    private var bindBusiness: DeviceBindBusiness? = null

    /**
     * Holds the QR payload from the QR_PROVISION_READY status; reset puts it back to its initial
     * value.
     */
    internal val _wifiConfigQrFlow =
        MutableStateFlow("")
    /**
     * Null until onProvisionedResult publishes the SDK's boolean result.
     */
    internal val _wifiConfigSuccess =
        MutableStateFlow<Boolean?>(null)
    /**
     * First is the Wi-Fi provisioning result, second the account bind result, third the device,
     * which gets deviceId on success; null means no outcome yet.
     */
    internal val _bindDeviceSuccess =
        MutableStateFlow<Triple<Boolean, Boolean, Device>?>(null)
    private val _scanDeviceApFlow = MutableStateFlow<Boolean?>(null)
    /**
     * Once this is true, the connect paths skip their writes, so a late false cannot overwrite a
     * confirmed connection.
     */
    internal val _connectDeviceApFlow = MutableStateFlow<Boolean?>(null)
    val wifiConfigResultFlow = _wifiConfigSuccess.asStateFlow()
    val bindDeviceResultFlow = _bindDeviceSuccess.asStateFlow()
    val connectDeviceApFlow = _connectDeviceApFlow.asStateFlow()

    suspend fun processTranserWifiInfoAndBindDevice(
        currentSSID: String?, device: Device, needTransferSSid: String?, needTransferSSidPasword: String?,
        linkType: String?,
        viewModel: WIFIConfigAndDeviceBindViewModel
    ) {
        viewModel.startWlanScan()
        // Clearing every flow first means collectors see pending values, not the outcome of an
        // earlier run.
        reset()

        // Login is checked before any provisioning; a failure publishes (false, false, device) and
        // leaves Wi-Fi untouched.
        val authLoginResult = ARouter.getInstance().navigation(LoginService::class.java).authLogin()
        Logger.info(TAG, "authLoginResult:$authLoginResult")
        if (!authLoginResult) {
            _bindDeviceSuccess.value = Triple(false, false, device)
            return
        }
        // Suspends until provisioning finishes; first is the SDK result, or null when joining the
        // device hotspot failed.
        val wifiConfigResult = transferWifiInfo(needTransferSSid, needTransferSSidPasword, device, linkType, viewModel)
        // When first is null the else branch publishes nothing, so bindDeviceResultFlow stays null
        // for that run.
        when (wifiConfigResult.first) {
            true -> {
                // The new Device copies only dn, pk and netType and takes the token from the
                // provisioned DeviceInfo; other fields of the input device, such as iotId, are not
                // carried over.
                var newDevice = Device()
                newDevice.dn = device.dn
                newDevice.pk = device.pk
                newDevice.netType = device.netType
                newDevice.token = wifiConfigResult.second?.token
                // This branch only runs when first is true, so the !! always holds here.
                bindDevice(wifiConfigResult.first!!, newDevice)
            }
            false -> {
                _bindDeviceSuccess.value = Triple(false, false, device)
            }
            else -> {

            }
        }
    }

    fun reset() {
        _wifiConfigQrFlow.value = ""
        _connectDeviceApFlow.value = null
        _scanDeviceApFlow.value = null
        _wifiConfigSuccess.value = null
        _bindDeviceSuccess.value = null
    }

    /**
     * Runs three backend calls in order: query, create plan, bind plan. It returns as soon as the
     * query reports success, returns quietly if plan creation fails or gives no planId, and logs
     * only a successful bind.
     */
    internal suspend fun tryBindEventPlanIdToDevice(iotId: String) {
        val queryResponse =
            AcmeGateWay.net(LinkVisualApi::class.java).queryBindPlanIdByIotId(iotId)
        if (queryResponse.success) {
            return
        }
        val createPlanResponse = AcmeGateWay.net(LinkVisualApi::class.java)
            .setEventRecordPlan("record", 5, 15, 1)
        if (!createPlanResponse.success) {
            return
        }

        // A null data field, or data that is not a JSONObject, yields null and returns before
        // binding.
        val planId =
            (createPlanResponse.data as? JSONObject)?.getString("planId") ?: return
        val bindEventPlanIdResult = AcmeGateWay.net(LinkVisualApi::class.java)
            .bindDeviceToEventRecordPlan(planId, iotId)
        if (bindEventPlanIdResult.success) Logger.info(
            TAG,
            "Bind Plan with iotId:${iotId} success"
        )
    }

    /**
     * Suspends until the DeviceBindBusiness callback and the follow-up calls finish. On any
     * failure with failRetry true it calls itself once with failRetry false, so there are at most
     * two attempts, and only the last attempt publishes a failure. Example: the SDK bind fails,
     * the retry succeeds, and the flow gets (wifiConfigSuccess, true, device with deviceId).
     */
    suspend fun bindDevice(
        wifiConfigSuccess: Boolean,
        device: Device,
        failRetry: Boolean = true
    ) {
        return suspendCancellableCoroutine<Unit> {
            bindBusiness = DeviceBindBusiness()
            bindBusiness?.bindDevice(device, object : OnBindDeviceCompletedListener {
                override fun onSuccess(iotId: String?) {

                    // This scope is not viewModelScope, so the work continues even after the
                    // ViewModel is cleared.
                    CoroutineScope(Dispatchers.Main).launch {
                        // Plan binding runs before the account bind, and its result does not
                        // affect the outcome published here.
                        tryBindEventPlanIdToDevice(iotId!!)
                        val bindDeviceResult = AcmeGateWay.net(UserApi::class.java)
                            .bindDevice(device.pk!!, device.dn!!)
                        if (bindDeviceResult.isSuccess) {
                            // apply sets deviceId on the same Device object passed in and returns
                            // it, so the caller's instance gets the id too.
                            _bindDeviceSuccess.value = Triple(
                                wifiConfigSuccess, bindDeviceResult.isSuccess, device.apply {
                                    deviceId = if (bindDeviceResult.isSuccess) {
                                        (bindDeviceResult.data as JSONObject).getString("deviceId")
                                    } else {
                                        null
                                    }
                                }
                            )
                        } else {
                            // With no retry left, a failed user-API bind publishes second=false
                            // and sets deviceId to null.
                            if (!failRetry) {
                                _bindDeviceSuccess.value = Triple(
                                    wifiConfigSuccess, bindDeviceResult.isSuccess, device.apply {
                                        deviceId = if (bindDeviceResult.isSuccess) {
                                            (bindDeviceResult.data as JSONObject).getString("deviceId")
                                        } else {
                                            null
                                        }
                                    }
                                )
                            } else {
                                // A retry repeats the whole chain, SDK bind and plan binding
                                // included, not just the failed user-API call.
                                bindDevice(wifiConfigSuccess, device, false)
                            }
                        }
                        // Resumes only after any nested retry has returned, because the recursive
                        // bindDevice suspends until its own continuation resumes.
                        it.resume(Unit)
                    }

                }

                // Exception-based failure from the SDK bind; it follows the same one-retry rule as
                // the other failure paths.
                override fun onFailed(e: Exception?) {
                    Logger.info(TAG, "bindDeviceExcep:" + Log.getStackTraceString(e))
                    if (failRetry) {
                        CoroutineScope(Dispatchers.Main).launch {
                            bindDevice(wifiConfigSuccess, device, false)
                            it.resume(Unit)
                        }
                    } else {
                        // The final failure keeps the device as it was, with deviceId untouched.
                        _bindDeviceSuccess.value = Triple(wifiConfigSuccess, false, device)
                        it.resume(Unit)
                    }
                }

                // Code-based failure overload; it behaves the same as the exception overload and
                // only logs differently.
                override fun onFailed(code: Int, message: String?, localizedMsg: String?) {
                    Logger.info(
                        TAG, "bindDeviceError:" +
                                "code:$code,message:$message,localizedMsg:$localizedMsg"
                    )
                    if (failRetry) {
                        CoroutineScope(Dispatchers.Main).launch {
                            bindDevice(wifiConfigSuccess, device, false)
                            it.resume(Unit)
                        }
                    } else {
                        _bindDeviceSuccess.value = Triple(wifiConfigSuccess, false, device)
                        it.resume(Unit)
                    }
                }

            })

        }
    }

    /**
     * Returns (result, DeviceInfo): true or false comes from onProvisionedResult, and null means
     * the device hotspot could not be joined. With no stored short region id it logs in first; if
     * that login fails it returns false with a DeviceInfo built from iotId, pk and dn, without
     * starting the SDK.
     */
    suspend fun transferWifiInfo(
        deviceConnectSSid: String?,
        deviceConnectPassword: String?,
        device: Device,
        linkType: String?,
        viewModel: WIFIConfigAndDeviceBindViewModel
    ): Pair<Boolean?, DeviceInfo?> {
        val storedShortRegionId = RegionManager.getStoredShortRegionId()
        if (storedShortRegionId == null) {
            val authLoginResult =
                ARouter.getInstance().navigation(LoginService::class.java).authLogin()
            if (!authLoginResult) return Pair(false, DeviceInfo().apply {
                deviceId = device.iotId
                productKey = device.pk
                deviceName = device.dn
            })
        }

        return suspendCancellableCoroutine<Pair<Boolean?, DeviceInfo?>> {
            // When the caller is cancelled, the SDK's provisioning is stopped so it does not keep
            // running after the suspension ends.
            it.invokeOnCancellation {
                //调用取消时 停止内部配网。
                AddDeviceBiz.getInstance().stopAddDevice()
                Logger.info(TAG, "stopAddDevice")
            }
            // The request carries pk, dn and linkType, and the same linkType also selects the
            // SDK's provisioning mode two calls later.
            val wifiDeviceInfo = DeviceInfo().apply {
                productKey = device.pk
                deviceName = device.dn
                this.linkType = linkType
            }
            val context =
                ARouter.getInstance().navigation(AppConfigService::class.java).getGlobalApplicationContext()

            wifiDeviceInfo.regionInfo = RegionInfo().apply {
                // Reads the region again here, after the login above may have stored it, and
                // parses it as an int.
                shortRegionId = RegionManager.getStoredShortRegionId().toInt()
            }
            Logger.info(TAG, "linkType:" + wifiDeviceInfo.linkType)
            // The device and the mode must be set before startAddDevice, because the SDK reads
            // them when it starts.
            AddDeviceBiz.getInstance().setDevice(wifiDeviceInfo)
            AddDeviceBiz.getInstance().setAliProvisionMode(wifiDeviceInfo.linkType)
            AddDeviceBiz.getInstance().startAddDevice(context, object :
                IAddDeviceListener {
                override fun onProvisionPrepare(prepareType: Int) {
                    // Only prepareType 1 triggers sending the SSID and password; the listener
                    // ignores every other prepare type.
                    if (prepareType == 1) {
                        //这一步表示阿里准备选好，将要进入传输数据的SmartConfig阶段
                        Logger.info(TAG, "prepare transfer ssid and password")
                        AddDeviceBiz.getInstance().toggleProvision(
                            deviceConnectSSid,
                            deviceConnectPassword,
                            120
                        );
                    }
                }

                override fun onProvisioning() {
                }

                // Handles each status update through several independent checks, so one status can
                // match more than one block. The device hotspot SSID is worked out from the
                // product key and device name.
                override fun onProvisionStatus(provisionStatus: ProvisionStatus?) {
                    Logger.info(TAG,
                        "provisionStatus:" + provisionStatus?.message() + ",code:" + provisionStatus?.code()
                    )

                    //查找设备热点
                    val deviceSsid =
                        WIFIUtil.deviceHotSpot(wifiDeviceInfo.productKey, wifiDeviceInfo.deviceName)
                    // Below API 29, until a connection is confirmed, every status update starts a
                    // wait for the device SSID. A status whose code matches
                    // SAP_CONNECTED_TO_DEVICE_AP sets the flow to true right away, and the
                    // re-check inside the coroutine stops a later wait result from overwriting
                    // that.
                    if (Build.VERSION.SDK_INT < 29) {
                        if (_connectDeviceApFlow.value != true) {
                            viewModelScope.launch {
                                Logger.info(TAG, "connectAP ssid:$deviceSsid")
                                val connectResult = viewModel.awaitSSidConnected(deviceSsid)
                                if (_connectDeviceApFlow.value != true) {
                                    _connectDeviceApFlow.value = connectResult
                                }
                            }

                            if (provisionStatus?.code()==ProvisionStatus.SAP_CONNECTED_TO_DEVICE_AP.code()) {
                                _connectDeviceApFlow.value = true
                            }
                        }
                    }

                    val needConnectDeviceAp = provisionStatus == ProvisionStatus.SAP_NEED_USER_TO_CONNECT_DEVICE_AP

                    // On API 29+ the join result is published here; below 29, connectToDeviceAP28
                    // returns true in every case and the block above tracks the flow. A failed
                    // join stops the SDK and resumes with null first.
                    if (needConnectDeviceAp) {
                        viewModelScope.launch {
                            Logger.info(TAG, "need connect to ssid:$deviceSsid")
                            val deviceApConnected = connectToDeviceAP(deviceSsid, "12345678")
                            if (Build.VERSION.SDK_INT >= 29) {
                                if (_connectDeviceApFlow.value != true) {
                                    _connectDeviceApFlow.value = deviceApConnected
                                }
                            }


                            Logger.info(TAG, "connectToHotpot:" + deviceApConnected)
                            if (!deviceApConnected) {
                                Logger.info(TAG, "connect deviceAP fail")
                                AddDeviceBiz.getInstance().stopAddDevice()//连接设备热点失败就停止配网
                                it.resume(null to wifiDeviceInfo)
                            }
                        }
                    }
                    // When the SDK asks for Wi-Fi to be restored, this requests an
                    // internet-capable Wi-Fi network again.
                    if (provisionStatus == ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI) {
                        Logger.info(TAG,"ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI")
                        CoroutineScope(Dispatchers.Main).launch {
                            switchToMobileForAboveL()
                        }
                    }
                    // The status message is the QR content, which is passed to the UI unchanged.
                    if (provisionStatus == ProvisionStatus.QR_PROVISION_READY) {
                        _wifiConfigQrFlow.value = provisionStatus.message()
                        //  手机需要展示二维码，让其他的设备进行扫描此二维码。
                    }

                }

                // Final outcome: on success it marks the hotspot as connected, then publishes the
                // result and requests internet Wi-Fi. After a 3000 ms delay it saves the SSID and
                // password under WIFI_PASSWORD_SSID (success only), stops the SDK, and resumes
                // with the deviceInfo whose token feeds the new Device.
                override fun onProvisionedResult(
                    result: Boolean,
                    deviceInfo: DeviceInfo?,
                    dcErrorCode: DCErrorCode?
                ) {
                    Logger.info(
                        TAG,
                        "receive provision result:" + result + ",deviceInfo:" + deviceInfo + ",errorcode:" + dcErrorCode
                    )
                    viewModelScope.launch {
                        if (result) _connectDeviceApFlow.value = true
                        _wifiConfigSuccess.value = result
                        switchToMobileForAboveL()
                        delay(3000)
                        if (result) {
                            SecurityStorage.save(
                                Constants.WIFI_PASSWORD_SSID,
                                deviceConnectSSid, deviceConnectPassword
                            )
                        }
                        AddDeviceBiz.getInstance().stopAddDevice()
                        it.resume(result to deviceInfo)
                    }
                }

                override fun onPreCheck(b: Boolean, dcErrorCode: DCErrorCode?) {
                }
            })


        }
    }


    /**
     * Disables the current network by its id and then disconnects; the results are only logged,
     * and nothing is returned.
     */
    fun removeWifiConnect() {
        val context =
            ARouter.getInstance().navigation(AppConfigService::class.java).getGlobalApplicationContext()

        val wifiManager =
            context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val currentWifi = wifiManager.connectionInfo
        val enableWifii = wifiManager.disableNetwork(currentWifi.networkId)

        @Suppress("DEPRECATION")
        val desconectarcion = wifiManager.disconnect()

        Logger.info(TAG, "wifi removeWifiConnect result:$enableWifii,$desconectarcion")
    }


    /**
     * 请求一个可访问互联网的 Wi-Fi 网络，可用后即取消监听。
     */
    fun switchToMobileForAboveL() {

        // Releases the device-hotspot binding and callback first, so the process is no longer
        // pinned to the hotspot before the new request is made.
        unregist()
        Logger.info(TAG, "switchToMobileForAboveL")
        val context =
            ARouter.getInstance().navigation(AppConfigService::class.java).getGlobalApplicationContext()
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val builder = NetworkRequest.Builder()
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Drops any earlier internet request so at most one is pending; an exception from
        // unregistering a callback that was already released is caught.
        internetCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        internetCallback = null
        connectivityManager.requestNetwork(
            builder.build(),
            object :ConnectivityManager.NetworkCallback(){
                override fun onAvailable(network: Network) {
                   Logger. info(TAG,"switchToMobileOnAvailable")
                    connectivityManager.unregisterNetworkCallback(this)
                    // The identity check clears the field only if no newer request has replaced
                    // this callback.
                    if (internetCallback === this) internetCallback = null
                }
            }.also { internetCallback = it }
        )
    }

    /**
     * Releases the pending internet request when the ViewModel goes away.
     */
    override fun onCleared() {
        internetCallback?.let {
            try {
                getConnectivityManager().unregisterNetworkCallback(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        internetCallback = null
        super.onCleared()
    }

    /**
     * True from API 29 (Q) upward, the only level where the hotspot path stores networkCallback.
     */
    private fun support() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Passing null to bindProcessToNetwork returns the process to default routing; this
     * unregisters the callback but keeps the field, which unregist clears.
     */
    fun unbindNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取系统的连接服务
            val manager = getConnectivityManager()
            manager.bindProcessToNetwork(null)
            this.networkCallback?.let {
                manager.unregisterNetworkCallback(it)
            }
        }
    }

    fun unregist() {
        unbindNetwork()
        // Below Q it returns after unbinding, because networkCallback is only set on the Q+ path.
        if (!support()) return
        // 取消监听
        val callback = this.networkCallback ?: return
        try {
            getConnectivityManager().unregisterNetworkCallback(callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.networkCallback = null
    }


    private fun getConnectivityManager(): ConnectivityManager {
        val context =
            ARouter.getInstance().navigation(AppConfigService::class.java).getGlobalApplicationContext()
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }


    /**
     * 连接热点设备网络。
     * password: 密码,为null时连接开放网络
     * @return 是否连接成功
     */
    private suspend fun connectToDeviceAP29(ssid: String, password: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Releases any earlier hotspot request and process binding before making a new one.
            unregist()
            val context =
                ARouter.getInstance().navigation(AppConfigService::class.java).getGlobalApplicationContext()

            val wifiNetworkSpecifier = with(WifiNetworkSpecifier.Builder()) {
                this.setSsid(ssid)
                if (password != null) {//密码为null 会连接开放网络
                    this.setWpa2Passphrase(password)
                }
                build()
            }


            val networkRequest = with(NetworkRequest.Builder()) {
                this.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                // Removing the INTERNET capability lets the request match a hotspot that offers no
                // internet access.
                this.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                this.setNetworkSpecifier(wifiNetworkSpecifier)
                build()
            }

            // Suspends until onAvailable resumes with the bindProcessToNetwork result, or
            // onUnavailable resumes with false; the 45000 ms timeout passed to requestNetwork
            // leads to onUnavailable if no network matches.
            return suspendCancellableCoroutine {
                val connManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                networkCallback = object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        Logger.info(TAG, "onAvailable")
                        super.onAvailable(network)
                        // Routes the process's sockets over the hotspot network until
                        // unbindNetwork passes null.
                        val bindResult: Boolean = connManager.bindProcessToNetwork(network)
                        Logger.info(TAG, "bindProcessToNetwork:" + bindResult)
                        it.resume(bindResult)
                    }

                    // Losing the hotspot releases both the process binding and the callback
                    // registration.
                    override fun onLost(network: Network) {
                        Logger.info(TAG, "onLost")
                        super.onLost(network)
                        unregist()
                    }

                    override fun onCapabilitiesChanged(
                        network: Network,
                        networkCapabilities: NetworkCapabilities
                    ) {
                        Logger.info(TAG, ("onCapabilitiesChanged"))
                        super.onCapabilitiesChanged(network, networkCapabilities)
                        // Re-binds the process every time the network's capabilities change.
                        connManager.bindProcessToNetwork(network)
                    }

                    override fun onUnavailable() {
                        super.onUnavailable()
                        Logger.info(TAG, ("onUnavailable"))
                        unbindNetwork()
                        it.resume(false)
                    }
                }
                try {
                    connManager.requestNetwork(networkRequest, networkCallback!!, Handler(android.os.Looper.getMainLooper()), 45000)//最长等待可hold45s
                } catch (e: Exception) {
                    Logger.info(TAG, ("excep wifi:" + Log.getStackTraceString(e)))
                }
            }
        } else {
            return false
        }
    }


    /**
     * Picks the hotspot-join method by API level; only the Q+ path actually waits for the join.
     */
    suspend fun connectToDeviceAP(ssid: String, password: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return connectToDeviceAP29(ssid, password)
        } else {
            return connectToDeviceAP28(ssid, password)
        }
    }

    /**
     * 连接设备热点
     */
    fun connectToDeviceAP28(ssid: String, password: String): Boolean {
        val context =
            ARouter.getInstance().navigation(AppConfigService::class.java).getGlobalApplicationContext()

        val networkSSID = ssid
        val networkPass = password
        // WifiConfiguration expects the SSID and pre-shared key wrapped in double quotes.
        val conf = WifiConfiguration()
        conf.SSID = "\"$networkSSID\""
        conf.preSharedKey = "\"$networkPass\""
        val wifiManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Removes the first saved entry with the same quoted SSID, so the config added next
        // replaces it.
        for (i in wifiManager.configuredNetworks) {
            if (i.SSID != null && i.SSID == "\"" + networkSSID + "\"") {
                wifiManager.removeNetwork(i.networkId)
                break
            }
        }

        wifiManager.addNetwork(conf)
        // Reads the list again to find the networkId given to the new entry, then disconnects,
        // enables only that network and reconnects.
        val list = wifiManager.configuredNetworks
        for (i in list) {
            if (i.SSID != null && i.SSID == "\"" + networkSSID + "\"") {
                wifiManager.disconnect()
                wifiManager.enableNetwork(i.networkId, true)
                wifiManager.reconnect()
                break
            }
        }
        // Returns true whatever the WifiManager calls returned; the pre-29 flow in
        // transferWifiInfo tracks the real join through awaitSSidConnected.
        return true
    }

    @Deprecated(message = "android 10  以下需要适配")
    private fun createWifiConfiguration(ssid: String, password: String): WifiConfiguration {
        // Clearing each bit set first means only the WPA-PSK and TKIP bits set below remain in the
        // hidden-network config.
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        // 指定 SSID 必须用双引号包裹！！！
        config.SSID = "\"" + ssid + "\""
        config.preSharedKey = "\"" + password + "\""
        // 设置为隐藏
        config.hiddenSSID = true
        // 以 WPA 加密为例
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
        config.status = WifiConfiguration.Status.ENABLED
        return config
    }


}
