/*
 * Runs one device onboarding: it sends a Wi-Fi SSID and password to a device through AddDeviceBiz,
 * polls the backend until the device reports online, then binds the device to the user and
 * attaches an event recording plan. processTranserWifiInfoAndBindDevice is the entry point and
 * calls reset, transferWifiInfo, checkDeviceIsOnline and bindDevice in that order. Each stage
 * publishes its outcome to one of five StateFlows, which start out empty or null. In the SAP path
 * the phone must join the device's own hotspot; the provisioning listener handles this with the
 * caller's WIFIConfigAndDeviceBindViewModel and the WifiManager helpers further down. SDK
 * callbacks resume suspended coroutines, and in transferWifiInfo a flag makes sure the
 * continuation resumes at most once.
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
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.ViewModel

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
import com.fenberix.lib.Logger

import java.util.concurrent.atomic.AtomicBoolean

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

/**
 * 将待配网的wifi ssid和密码传给设备，并把设备绑定到当前用户
 *
 * 结果通过 配网结果、绑定结果 等流返回
 * 配网成功后当前wifi ssid 和密码会保存在 SecurityStorage
 */
class TransferWiFiAndBindDeviceVM(): ViewModel() {

    /**
     * Holds the QR provisioning payload that is set when the SDK reports QR_PROVISION_READY; the
     * empty string means no QR code has been produced in this run.
     */
    private val _wifiConfigQrFlow  = MutableStateFlow("")
     val wifiConfigQrFlow: StateFlow<String> get() = _wifiConfigQrFlow.asStateFlow()


    /**
     * Stays null until onProvisionedResult delivers the SDK's success flag, so observers can tell
     * "no result yet" from false.
     */
    private  val _wifiConfigSuccess  = MutableStateFlow<Boolean?>(null)
     val wifiConfigResultFlow: StateFlow<Boolean?> get() = _wifiConfigSuccess.asStateFlow()

    /**
     * Pairs the bind outcome with the device that was bound; on success that device also carries
     * the deviceId returned by the user API.
     */
    private val _bindDeviceSuccess  = MutableStateFlow<Pair<Boolean,Device>?>(null)
    val bindDeviceResultFlow: StateFlow<Pair<Boolean,Device>?> get() = _bindDeviceSuccess.asStateFlow()

    /**
     * Becomes true when the scanned result contains the expected device hotspot name;
     * connectToHotpot reads it to decide whether to also try a WifiNetworkSpecifier request.
     */
    private val _scanDeviceApFlow  = MutableStateFlow<Boolean?>(null)
    val scanDeviceApFlow:StateFlow<Boolean?> get() = _scanDeviceApFlow.asStateFlow()

    /**
     * Records what awaitSSidConnected reported after the attempt to join the device hotspot.
     */
    private val _connectDeviceApFlow  = MutableStateFlow<Boolean?>(null)
    val connectDeviceApFlow:StateFlow<Boolean?> get() = _connectDeviceApFlow.asStateFlow()




    /**
     * Gets a new DeviceBindBusiness on every bindDevice call.
     */
    private var bindBusiness: DeviceBindBusiness? =null

    /**
     * The bind step runs even when transferWifiInfo reports failure or the user declines login; in
     * those cases the token comes from whatever DeviceInfo came back, and it may be null.
     */
    suspend fun processTranserWifiInfoAndBindDevice(device: Device , currentSSid: String?,needTransferSSid:String?,needTransferSSidPasword:String?,linkType:String?,viewModel: WIFIConfigAndDeviceBindViewModel  ){

        // Clears every result flow first so observers don't see values left over from a previous
        // run.
        reset()
        val bindDeviceByHotpotResult = transferWifiInfo(currentSSid,needTransferSSid, needTransferSSidPasword, device, linkType, viewModel  )

       // The polling result isn't checked, so binding starts either once the device is online or
       // after the retry limit runs out.
       checkDeviceIsOnline(device, 1)

        // The new Device copies only dn, pk, netType and the provisioning token, so other fields
        // of the input device don't reach the binder.
        val bindDevice = Device()
        bindDevice.dn = device.dn
        bindDevice.pk = device.pk
        bindDevice.netType = device.netType
        bindDevice.token = bindDeviceByHotpotResult.second?.token

        bindDevice(bindDevice)

    }
    /**
     * Polls every 2 seconds, and checkIdx goes up only after a failed retry. Starting from 1, the
     * loop makes one initial check and at most ten retries, about 20 seconds of delay in total,
     * and ends once checkIdx reaches 11.
     */
    private suspend fun checkDeviceIsOnline(device: Device, checkIndex: Int) {
        var checkIdx = checkIndex
        var isOnline = isDeviceOnline(device )
        while((!isOnline) && (checkIdx <=10 )){
            delay(2000);

            isOnline = isDeviceOnline(device)
            if (!isOnline){
                checkIdx++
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
     * A successful query means the device already has a recording plan, and nothing more is done.
     * Otherwise a plan is created and its planId is bound to iotId. The method returns quietly if
     * creating the plan fails or the response has no planId.
     */
    internal suspend fun tryBindEventPlanIdToDevice(iotId: String) {
        val response =
            AcmeGateWay.net(LinkVisualApi::class.java).queryBindPlanIdByIotId(iotId);
        if (response.success) {
            //如果已经绑定录制计划了. 就不在绑定了
        } else {
            //设置录制计划

            val setEventRecordPlanResp =
                AcmeGateWay.net(LinkVisualApi::class.java).setEventRecordPlan(
                    "record",

                    0x05 , //单次录制时的预置时长,5s
                    0x0f ,  // 录制完成后的延迟录制时长 单位 15 s
                    0x01 //循环利用
                );


            //绑定设备和录制计划

            if (setEventRecordPlanResp.success) {
                // The safe cast gives null when data isn't a JSONObject, and the elvis then
                // returns from the whole function, so no bind is attempted.
                val segPlanBean = setEventRecordPlanResp.data as? JSONObject
                val planId = segPlanBean?.getString("planId") ?: return



                val resp = AcmeGateWay.net(LinkVisualApi::class.java)
                    .bindDeviceToEventRecordPlan(planId, iotId);
                // Only success is logged; a failed plan bind raises nothing, and device binding
                // goes on regardless.
                if (resp.success) {

                    Logger.info(
                        TAG,
                        "Bind Plan with iotId:$iotId success")

                }
            }

        }
    }

    /**
     * 将设备绑定到用户
     *
     * @param device
     */
    //这里要用挂起实现
    suspend fun bindDevice(device: Device) {

         // Turns the callback-based DeviceBindBusiness into a suspend call: the coroutine stays
         // suspended until one of the three listener methods resumes it.
         suspendCancellableCoroutine<Unit>{
             bindBusiness = DeviceBindBusiness();
             bindBusiness?.bindDevice(
                 device,
                 object :
                     OnBindDeviceCompletedListener {
                     override fun onSuccess(iotId: String?) {
                         // The success path launches a Main-dispatcher coroutine because the plan
                         // and user-bind calls are suspend functions. The continuation resumes
                         // only after both calls finish and the flow is updated.
                         CoroutineScope(Dispatchers.Main).launch {
                             tryBindEventPlanIdToDevice(iotId!!);
                             // Also registers the device with the app's user API by pk and dn, and
                             // both are asserted non-null. This happens after the plan step,
                             // whatever that step's outcome was.
                             val bindSuccess =
                                 AcmeGateWay.net(UserApi::class.java)
                                     .bindDevice(
                                         device.pk!!,
                                         device.dn!!

                                     )
                             val bindDeviceSuccess = bindSuccess.isSuccess

                             // deviceId is read from the response data only on success; otherwise
                             // it is set to null, so the Device in the flow shows only this bind's
                             // outcome.
                             device.deviceId = if (bindSuccess.isSuccess) {
                                 val bindDeviceRespData =
                                     bindSuccess.data as JSONObject
                                 bindDeviceRespData.getString("deviceId")
                             } else {
                                 null
                             }
                             _bindDeviceSuccess.value = Pair(bindDeviceSuccess,device)
                             it.resume(Unit)
                         }

                     }

                     // Both failure overloads publish false with the unchanged device and then
                     // resume, so bindDevice returns normally instead of throwing.
                     override fun onFailed(e: Exception?) {
                         Logger.info(
                             TAG,
                             "bindDeviceExcep:" + Log.getStackTraceString(e)
                         )
                         _bindDeviceSuccess.value = Pair(false,device)
                         it.resume(Unit)
                     }

                     override fun onFailed(code: Int, message: String?, localizedMsg: String?) {
                         Logger.info(
                             TAG,
                             "bindDeviceError:code:" + code + ",message:" + message + ",localizedMsg:" + localizedMsg
                         )
                         _bindDeviceSuccess.value = Pair(false,device)
                         it.resume(Unit)
                     }
                 }
             )


         }

    }

     /**
      * Asks the user API for the device status and treats only status 1 as online; missing data, a
      * null status or any other value returns false.
      */
     suspend fun isDeviceOnline(device: Device): Boolean {
        val bindDeviceRespData = AcmeGateWay.net(UserApi::class.java).getDeviceStatus(
            device.pk!!,
            device.dn!!
        );
        val dataObj = bindDeviceRespData.data as JSONObject?
        if(dataObj != null){
            val status = dataObj?.getInteger("status");
            return status == 1
        }else{
            return false
        }
    }



    //返回配网结果和当前配网的设备信息
    suspend fun transferWifiInfo(currentConnectWifiSSid:String? , deviceConnectSSid: String? , deviceConnectPassword: String? , device: Device , linkType:String? , viewModel: WIFIConfigAndDeviceBindViewModel): Pair<Boolean,DeviceInfo?> {
        // When no short region id is stored, the user is sent through login first. If login is
        // declined, the method returns failure with a DeviceInfo built from the input device, so
        // the caller still has iotId, pk and dn.
        if(RegionManager.getStoredShortRegionId() == null){
            //regionId 未设置时要求用户登录
            val loginService: LoginService = ARouter.getInstance().navigation(
                LoginService::class.java
            );
            //阻塞弹出登录界面
            val loginSuccess = loginService.authLogin()
            if(!loginSuccess){
                val deviceInfo = DeviceInfo()
                deviceInfo.deviceId = device.iotId
                deviceInfo.productKey = device.pk
                deviceInfo.deviceName = device.dn
                return  Pair(false,deviceInfo)
            }

        }
        viewModel.cancelPreviousAwaitSSidScaned();
        // Suspends until either the SDK result arrives or the SAP path gives up. Each resume site
        // flips resumed first, so whichever path comes second does nothing.
        return suspendCancellableCoroutine<Pair<Boolean,DeviceInfo?>>{
           // 协程被取消时停止配网
            it.invokeOnCancellation {
                AddDeviceBiz.getInstance().stopAddDevice()
                Logger.info(TAG, "stopAddDevice")
            }
            val resumed = AtomicBoolean(false)
            val info = DeviceInfo()
            info.productKey = device.pk
            info.deviceName = device.dn
            info.linkType = linkType

            info.regionInfo = RegionInfo().apply {
                // The region id is read here after any login above, which is when it may have been
                // stored.
                this.shortRegionId = RegionManager.getStoredShortRegionId().toInt()
            }

            val context = ARouter.getInstance().navigation(
                AppConfigService::class.java
            ).getGlobalApplicationContext()
            Logger.info(TAG, "linkType:" + info.linkType)
            //设置设备信息
            AddDeviceBiz.getInstance().setDevice(info);
            AddDeviceBiz.getInstance().setAliProvisionMode(info.linkType)
            AddDeviceBiz.getInstance().startAddDevice(context, object : IAddDeviceListener {
                override fun onPreCheck(preCheckResult: Boolean, errorCode: DCErrorCode?) {
                }

                override fun onProvisionPrepare(prepareType: Int) {
                    // Only prepare type 1 sends the credentials, with 120 passed unchanged to
                    // toggleProvision; other prepare types do nothing.
                    if (prepareType == 1) {

                        /**
                         * 把待配网的wifi ssid和密码传给设备
                         */
                        Logger.info(TAG, "prepare transfer ssid and password")
                        AddDeviceBiz.getInstance().toggleProvision(deviceConnectSSid,deviceConnectPassword,120)



                    }
                }

                override fun onProvisionStatus(provisionStatus: ProvisionStatus?) {
                    Logger.info(TAG, "provisionStatus:" + provisionStatus?.message())
                    //需要手机连接到设备热点
                    if (provisionStatus == ProvisionStatus.SAP_NEED_USER_TO_CONNECT_DEVICE_AP) {
                        // Runs on the IO dispatcher because it suspends on the view model's scan
                        // and connect waits and calls WifiManager.
                        CoroutineScope(Dispatchers.IO).launch {

                            /**
                             * 这里需要尝试去连接扫描到的ssid
                             *
                             * 设备热点的名称规则是 adh_${pk}_${dn的后6位}
                             * */

                            val randomNum = info.deviceName.length
                            // This log prints only the last character of deviceName.
                            Logger.info(TAG, "deviceName:" + info.deviceName.substring(randomNum - 1));

                            //"adh_${pk}_${dn的后6位}"
                            val targetApSsid =
                                "adh_${info.productKey}_${info.deviceName.substring((randomNum-6).takeIf { it>0 } ?:0,randomNum)}"

                            // The value returned by the wait is checked with contains and then
                            // used as the SSID to connect to.
                            val scaned= viewModel.awaitSSidScaned(targetApSsid)

                            _scanDeviceApFlow.value = scaned.contains(targetApSsid)
                            // If the hotspot wasn't seen, provisioning is stopped and the
                            // coroutine resumes with failure, so the outer flow goes straight to
                            // online polling and binding.
                            if (_scanDeviceApFlow.value == true){
                                Logger.info(TAG, "ssid scanResult:$scaned")
                            }else{
                                Logger.info(TAG, "$scaned is not scaned,try  bind device directly")
                                AddDeviceBiz.getInstance().stopAddDevice()
                                if (resumed.compareAndSet(false, true)) it.resume(Pair(false,info))
                                return@launch
                            }

                            // The return value is only logged; the following awaitSSidConnected
                            // call reports whether the phone actually joined.
                            val connectSuccess =  connectToHotpot(scaned, "12345678")
                            Logger.info(TAG, "connectToHotpot:$connectSuccess")


                            val connectTargetApSsid = viewModel.awaitSSidConnected( scaned)
                            _connectDeviceApFlow.value = connectTargetApSsid
                            Logger.info(TAG, "awaitSSidConnected:$connectTargetApSsid")

                        }
                    }
                    // When the SDK asks for Wi-Fi to be restored, the phone rejoins the network
                    // whose credentials were sent to the device; deviceConnectSSid is asserted
                    // non-null here.
                    if (provisionStatus == ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI) {
                        Logger.info(TAG, "try recover wifi")
                        connectToHotpot(deviceConnectSSid!!, deviceConnectPassword)
                    }
                    // The QR payload is taken from the status message and exposed through
                    // wifiConfigQrFlow.
                    if (provisionStatus == ProvisionStatus.QR_PROVISION_READY) {
                        _wifiConfigQrFlow.value = provisionStatus.message()

                    }
                }

                override fun onProvisioning() {
                    //配网过程状态变化，具体可以参考配网进度阶段

                }

                // Final SDK result: it publishes success, stores the sent SSID and password in
                // SecurityStorage only on success, and resumes the coroutine unless the SAP path
                // already has.
                override fun onProvisionedResult(
                    success: Boolean,
                    deviceInfo: DeviceInfo?,
                    errorCode: DCErrorCode?
                ) {

                    // 设备配网结果返回
                    Logger.info(
                        TAG,
                        "receive provision result:" + success + ",deviceInfo:" + deviceInfo + ",errorcode:" + errorCode
                    );
                    _wifiConfigSuccess.value = success
                    if (success) {
                        SecurityStorage.save(
                            Constants.WIFI_PASSWORD_SSID,
                            deviceConnectSSid,
                            deviceConnectPassword
                        );
                    }

                    if (resumed.compareAndSet(false, true)) it.resume(Pair(success,deviceInfo));

                }


            })
        }



    }
    /**
     * Disables the saved configuration of the network the phone is on, then disconnects;
     * connectionInfo is asserted non-null, and both results are only logged.
     */
    fun removeWifiConnect  (){
        val context = ARouter.getInstance().navigation(
            AppConfigService::class.java
        ).getGlobalApplicationContext()
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = wifiManager?.connectionInfo

        val removeResult = wifiManager.disableNetwork(connectionInfo!!.networkId)
        val successDisconnect = wifiManager.disconnect()
        Logger.info(TAG, "wifi removeWifiConnect result:$removeResult,$successDisconnect")

    }
    /**
     * Calls addNetWorkAndConnect and retries once if it throws; an exception from the retry
     * reaches the caller. If the add fails and the device hotspot was scanned, it also sends a
     * WifiNetworkSpecifier request, but the return value still reflects only the add attempt.
     */
    fun connectToHotpot(ssid: String, password: String?): Boolean {
        val context = ARouter.getInstance().navigation(
            AppConfigService::class.java
        ).getGlobalApplicationContext()
        val wifiManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager


        val addResult = try {
            addNetWorkAndConnect(ssid, password)
        } catch (e: Exception) {
            Logger.info(TAG, "excep:" + Log.getStackTraceString(e))
           val result= addNetWorkAndConnect(ssid, password)
            Logger.info(TAG, "result:$result")
            result
        }
        //添加失败且已扫描到设备热点时，改用 WifiNetworkSpecifier 连接
        if (!addResult){
            if (scanDeviceApFlow.value == true){
                try {
                    connectApSupportPlatformQ(ssid, password)
                }catch (e:Exception){
                    Logger.info(TAG, "connectApSupportPlatformQ excep:" + Log.getStackTraceString(e))
                }
            }
        }

        return addResult


    }

    private fun connectApSupportPlatformQ(
        ssid: String,
        password: String?
    ) {
        // WifiNetworkSpecifier exists only from Android Q onward; on earlier versions the method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            val applicationContext = ARouter.getInstance().navigation(
                AppConfigService::class.java
            ).getGlobalApplicationContext()


            val builder = WifiNetworkSpecifier.Builder()
            builder.setSsid(ssid)
            // With a null password no passphrase is set, so the request is for an open network.
            if (password != null) {
                builder.setWpa2Passphrase(password)
            }
            val wifiNetworkSpecifier = builder.build()
            val networkRequestBuilder = NetworkRequest.Builder()
            networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            networkRequestBuilder.setNetworkSpecifier(wifiNetworkSpecifier)
            val networkRequest = networkRequestBuilder.build()
            val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // When the network becomes available, bindProcessToNetwork sends all of this process's
            // network traffic over it, not only the traffic from this class.
            connectivityManager.requestNetwork(networkRequest, object : ConnectivityManager.NetworkCallback() {
                //请求连接的网络被建立后的网络回调
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    //将当前进程网络与指定网络绑定
                    connectivityManager.bindProcessToNetwork(network)
                }
            })
        }
    }


    /**
     * Looks for a saved configuration with the matching quoted SSID; when unConnect is true, it
     * disables each non-matching entry it passes before the match. It then rewrites that
     * configuration, or a new one, for WPA-PSK and enables it. Returns enableNetwork's result, or
     * false when wifiManager is null.
     */
    fun configWifiInfo(
        wifiManager: WifiManager?,
        ssid: String,
        pwd: String?,
        unConnect: Boolean
    ): Boolean {
        if (wifiManager == null) return false
        var config: WifiConfiguration? = null
        val existingConfigs: List<WifiConfiguration> = wifiManager.getConfiguredNetworks()
        for (existingConfig: WifiConfiguration in existingConfigs) {
            if (TextUtils.isEmpty(existingConfig.SSID)) continue
            // 查找要配网的配置
            if (existingConfig.SSID == "\"" + ssid + "\"") {
                config = existingConfig
                break
            } else {
                if (unConnect) {
                    // 取消其他配置
                    wifiManager.disableNetwork(existingConfig.networkId)
                }
            }
        }
        if (config == null) {
            config = WifiConfiguration()
        }

        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        config.SSID = "\"" + ssid + "\""
        // String concatenation turns a null pwd into the quoted text null rather than leaving the
        // key unset.
        config.preSharedKey = "\"" + pwd + "\""
        config.hiddenSSID = true
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.LEAP)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
        config.status = WifiConfiguration.Status.ENABLED
        val wcgID: Int = config.networkId
        val connected: Boolean =
            wifiManager.enableNetwork(if (wcgID == -1) wifiManager.addNetwork(config) else wcgID, true)
        return connected
    }

    /**
     * 添加wifi网络,并连接
     * @param ssid
     * @param password
     * @return
     */
    fun addNetWorkAndConnect(ssid: String, password: String?): Boolean {
        // Builds a quoted-SSID configuration, with a pre-shared key or open key management when
        // password is null. It replaces any saved entry with the same SSID, then adds the new one
        // and switches to it. Returns false only when addNetwork gives -1; whether the connection
        // succeeds isn't checked.
        val context = ARouter.getInstance().navigation(
            AppConfigService::class.java
        ).getGlobalApplicationContext()


        // 创建一个WifiConfiguration对象来保存新的WiFi网络的配置信息
        val wifiConfig = WifiConfiguration().apply {
            SSID = "\"${ssid}\""
            if (password != null) {
                preSharedKey = "\"${password}\""
            } else {
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
        }

        // 获取WifiManager的实例
        val wifiManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Because of the break, only the first saved entry with this SSID is removed before the
        // add.
        for (it in wifiManager.configuredNetworks) {
            if (it.SSID != null && it.SSID == "\"" + ssid + "\"") {
                wifiManager.removeNetwork(it.networkId)
                break
            }
        }
        // 使用WifiManager的addNetwork()方法来添加新的WiFi网络
        if (wifiManager.addNetwork(wifiConfig) == -1) return false
        // The list is fetched again to find the entry that addNetwork created. Disconnect,
        // enableNetwork and reconnect then move the phone off its current network.
        val configuredNetworks = wifiManager.configuredNetworks
        for (it in configuredNetworks) {
            if (it.SSID != null && it.SSID == "\"" + ssid + "\"") {
                wifiManager.disconnect(); //代表去掉上一个连接的wifi
                wifiManager.enableNetwork(it.networkId, true);
                wifiManager.reconnect();

                break
            }
        }


        return true

    }



    /**
     * Returns the saved configuration whose SSID exactly matches the given one, comparing the
     * already-quoted values, or null when the argument is null or nothing matches.
     */
    private fun isWifiConfigurationSaved(wifiConfiguration: WifiConfiguration?): WifiConfiguration? {
        val context = ARouter.getInstance().navigation(
            AppConfigService::class.java
        ).getGlobalApplicationContext()

        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wifiConfiguration == null) return null
        val existingConfigs: List<WifiConfiguration> = wifiManager.getConfiguredNetworks()
        for (existingConfig: WifiConfiguration in existingConfigs) {
            if (!TextUtils.isEmpty(existingConfig.SSID)) {
                if (existingConfig.SSID == wifiConfiguration.SSID) return existingConfig
            }
        }
        return null
    }




    /**
     * 适配 android 10 版本已废弃
     * */
    @Deprecated("android 10  以下需要适配")
    private fun createWifiConfiguration(ssid: String, password: String): WifiConfiguration {
        // Only builds a WPA-PSK configuration with TKIP and the WPA protocol; it isn't added to
        // WifiManager here.
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        config.SSID = "\"" + ssid + "\""
        config.preSharedKey = "\"" + password + "\""
        config.hiddenSSID = true
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
        config.status = WifiConfiguration.Status.ENABLED
        return config
    }

    /**
     * Builds a configuration without saving it; an empty or null password leaves preSharedKey
     * unset, while the key-management and cipher bits still specify WPA-PSK with RSN.
     */
    fun setWifiParams(ssid: String, password: String?): WifiConfiguration {
        //定义一个wifi的网络
        val wifiConfig = WifiConfiguration()
        wifiConfig.SSID = "\"" + ssid + "\""

        if (!TextUtils.isEmpty(password)) {
            wifiConfig.preSharedKey = "\"" + password + "\""
        }
        wifiConfig.status = WifiConfiguration.Status.ENABLED
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
        return wifiConfig
    }

}
