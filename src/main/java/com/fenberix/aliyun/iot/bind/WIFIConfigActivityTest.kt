/*
 * Shows a Compose screen that sends the phone's current Wi-Fi SSID and a typed password to an IoT
 * device, then binds that device to the user's account. onCreate needs pk and dn, filled from
 * intent extras by ARouter injection, before it builds any UI. The screen state lives in
 * remembered MutableState values, which are handed to processTransferWifiInfoAndBindDevice. That
 * method first awaits transferWifiInfo, which wraps AddDeviceBiz provisioning in a suspending
 * call, and then, once provisioning has succeeded, awaits bindDevice, which wraps
 * DeviceBindBusiness and a server bind request. onDestroy stops any provisioning that is still
 * running.
 */
package com.fenberix.aliyun.iot.bind

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.input.KeyboardType
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus
import com.aliyun.alink.business.devicecenter.base.DCErrorCode
import com.acme.service.NetResult
import com.fenberix.aliyun.iot.LinkType
import com.fenberix.aliyun.iot.R
import com.fenberix.aliyun.iot.util.DeviceUtil
import com.fenberix.api.user.UserApi
import com.fenberix.core.extension.string
import com.fenberix.core.permission.PermissionRequester
import com.fenberix.core.permission.State
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.WIFIUtil
import com.fenberix.event.BindDeviceSuccessEvent
import com.fenberix.lib.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus

class WIFIConfigActivityTest() : AppCompatActivity() {
    /**
     * Filled from the "pk" extra by ARouter injection; onCreate shows no UI when this or dn is
     * null.
     */
    @JvmField
    var pk: String? = null

    @JvmField
    var dn: String? = null

    /**
     * Overwritten in onCreate with LinkType.smartConfig whenever pk and dn are present, so an
     * injected value is not kept; transferWifiInfo passes it to DeviceInfo.
     */
    @JvmField
    var linkType: String? = null

    /**
     * Derived from dn in onCreate, which replaces any injected value, and copied into the Device
     * that is bound.
     */
    @JvmField
    var netType: String? = null

    companion object {
        val TAG = "WIFIConfigActivity"
    }

    override fun onDestroy() {
        // Stops the add-device flow that transferWifiInfo may have started, so provisioning does
        // not keep running after the screen is gone.
        AddDeviceBiz.getInstance().stopAddDevice()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compose)
        // Must run before the null check below, because the fields start as null and are set only
        // by injection.
        ARouter.getInstance().inject(this)
        if (pk != null && dn != null) {
            netType = DeviceUtil.getNetType(dn!!)
            linkType = LinkType.smartConfig
            findViewById<ComposeView>(R.id.composeView).setContent {
                val wifiSSid = remember { mutableStateOf("") }
                val password = remember { mutableStateOf("") }
                val processing = remember { mutableStateOf(false) }
                // Nothing here writes launchKey, so the LaunchedEffect keyed on it runs once, when
                // the content first composes.
                val launchKey = remember { mutableStateOf(1) }
                // Stays true across button presses, so after a failed bind the next tap skips
                // provisioning and retries only the bind.
                var wifiConfigSuccess = remember { mutableStateOf<Boolean>(false) }
                // Holds the productKey, deviceName and token returned by provisioning, and is
                // reused by every later bind attempt.
                val device = remember { mutableStateOf(Device()) }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                ) {
                    // getWifiSsid returns an empty string when permission is denied, so an empty
                    // SSID shows the permission-needed message instead.
                    Text(
                        text = "${string(com.acme.string.R.string.current_wifi_info)}:${wifiSSid.value.ifEmpty { string(com.acme.string.R.string.fetch_wifi_permission_needed) }}",
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentSize(Alignment.Center)
                    )

                    OutlinedTextField(value = password.value, onValueChange = { password.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text(text = string(com.acme.string.R.string.input_wifi_password)) }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))

                    Button(
                        onClick = { processTransferWifiInfoAndBindDevice(processing, wifiSSid, password, this@WIFIConfigActivityTest, wifiConfigSuccess, device) },
                        modifier = Modifier.fillMaxWidth()
                    ) {

                    }

                    if (wifiConfigSuccess.value) {
                        Text(text = string(com.acme.string.R.string.wifi_config_success))
                    }

                    // The SSID lookup runs in its own Main-dispatcher scope, so it is not
                    // cancelled when the effect leaves composition.
                    LaunchedEffect(launchKey.value) {
                        CoroutineScope(Dispatchers.Main).launch {
                            wifiSSid.value = getWifiSsid()
                        }
                    }
                }
            }
        } else {
            // Reached when pk or dn is missing; no content is set, so the screen stays empty.
            Toasts.showToast("pk,dn,linkType is needed")
        }
    }

    /**
     * Runs when the button is tapped. processing guards against overlapping runs, and the
     * empty-SSID and empty-password checks return before any work starts. For example, a tap with
     * SSID "home" and an empty password only shows a toast.
     */
    private fun processTransferWifiInfoAndBindDevice(processing: MutableState<Boolean>, wifiSSid: MutableState<String>, password: MutableState<String>, test: WIFIConfigActivityTest, wifiConfigSuccess: MutableState<Boolean>, device: MutableState<Device>) {
        if (processing.value)
            return

        if (wifiSSid.value.isEmpty()) {
            Toasts.showToast(string(com.acme.string.R.string.no_wifi_info))
            return
        }
        if (password.value.isEmpty()) {
            Toasts.showToast(string(com.acme.string.R.string.input_wifi_password))
            return
        }
        // Set before the coroutine starts, so a second tap during provisioning returns early; both
        // branches below clear it again.
        processing.value = true
        CoroutineScope(Dispatchers.Main).launch {
            //是否已配网成功
            if (!wifiConfigSuccess.value) {
                var wifiConfig = test.transferWifiInfo(wifiSSid.value, password.value)
                val deviceInfo = wifiConfig.second
                // Both a success flag and non-null device info are needed; otherwise
                // wifiConfigSuccess stays false and the user can provision again.
                if (wifiConfig.first && deviceInfo != null) {
                    device.value = Device().apply {
                        pk = deviceInfo.productKey
                        dn = deviceInfo.deviceName
                        netType = test.netType
                        token = deviceInfo.token
                    }
                    wifiConfigSuccess.value = true
                }
            }
            //判断配网是否成功,如果成功则绑定设备，否则可重新配网
            if (wifiConfigSuccess.value) {
                // The returned message is shown whether or not the bind succeeded; the activity
                // finishes only on success.
                val bindDevice = test.bindDevice(device.value)
                Toasts.showToast(bindDevice.second)
                processing.value = false
                if (bindDevice.first) {
                    test.finish()
                }
            } else {
                processing.value = false
            }


        }
    }

    /**
     * Binds in two stages. DeviceBindBusiness must report success first, and only then is the
     * server asked to bind by pk and dn. The result is the server's success flag and message.
     * Either onFailed overload resumes with false and an empty message. A server success also
     * posts BindDeviceSuccessEvent on EventBus.
     */
    suspend fun bindDevice(device: Device): Pair<Boolean, String> {
        return suspendCancellableCoroutine<Pair<Boolean, String>> { continuation ->
            DeviceBindBusiness().bindDevice(device, object : OnBindDeviceCompletedListener {
                override fun onSuccess(iotId: String) {
                    // The server request runs in a coroutine on Main, and the continuation resumes
                    // only after its result arrives.
                    CoroutineScope(Dispatchers.Main).launch {
                        val networkApiService = AcmeGateWay.net(UserApi::class.java)
                        val result: NetResult = networkApiService.bindDevice(device.pk!!, device.dn!!)
                        if (result.isSuccess()) {
                            Toasts.showToast(string(com.acme.string.R.string.wifi_bind_device_success))
                            EventBus.getDefault().post(BindDeviceSuccessEvent());
                        } else {
                            Toasts.showToast(result.message)
                        }
                        continuation.resume(Pair<Boolean, String>(result.isSuccess(), result.message))
                    }
                }

                override fun onFailed(code: Int, message: String?, localizedMsg: String?) {
                    continuation.resume(Pair<Boolean, String>(false, ""))
                }

                override fun onFailed(e: Exception?) {
                    continuation.resume(Pair<Boolean, String>(false, ""))
                }

            })
        }
    }


    /**
     * Provisions the device named by pk, dn and linkType, and suspends until onProvisionedResult
     * reports success and the device info. The SSID and password are sent only when
     * onProvisionPrepare reports type 1. Other prepare types send nothing, so the call can return
     * only through onProvisionedResult.
     */
    suspend fun transferWifiInfo(ssid: String, password: String): Pair<Boolean, DeviceInfo?> {
        return suspendCancellableCoroutine<Pair<Boolean, DeviceInfo?>> { continuation ->
            val deviceInfo = DeviceInfo()
            deviceInfo.productKey = pk
            deviceInfo.deviceName = dn
            deviceInfo.linkType = linkType
            AddDeviceBiz.getInstance().setDevice(deviceInfo)
            AddDeviceBiz.getInstance().startAddDevice(this, object : IAddDeviceListener {
                override fun onProvisionPrepare(prepareType: Int) {
                    if (prepareType == 1) {
                        Logger.info(TAG, "prepare transfer ssid and password")
                        // The 120 comes straight from this call; the SSID and password entered on
                        // screen are passed through unchanged.
                        AddDeviceBiz.getInstance().toggleProvision(ssid, password, 120)
                    }
                }

                override fun onPreCheck(preCheckResult: Boolean, errorCode: DCErrorCode?) {
                }

                override fun onProvisioning() {
                }

                override fun onProvisionStatus(provisionStatus: ProvisionStatus?) {
                    Logger.info(TAG, "provisionStatus:${provisionStatus?.message()}")
                }

                override fun onProvisionedResult(provisionSuccess: Boolean, deviceInfo: DeviceInfo?, errorCode: DCErrorCode?) {
                    Logger.info(TAG, "receive provision result:${provisionSuccess},deviceInfo:${deviceInfo}")
                    // This is the only callback that resumes the suspended call; the others only
                    // log or do nothing.
                    continuation.resume(Pair<Boolean, DeviceInfo?>(provisionSuccess, deviceInfo))
                }

            })
        }
    }

    /**
     * Asks for fine-location permission and checks only the first result. When it is granted the
     * current SSID is read; otherwise an empty string is returned, which the UI treats as "no
     * Wi-Fi info".
     */
    suspend fun getWifiSsid(): String {
        return suspendCancellableCoroutine<String> { continuation ->
            PermissionRequester.requestPermissions(this@WIFIConfigActivityTest,
                arrayOf(
                    "android.permission.ACCESS_FINE_LOCATION"
                )
            ) { state ->
                if (state.get(0).state === State.GRANTED) {
                    //获得授权
                    continuation.resume(WIFIUtil.getWifiSSid(this@WIFIConfigActivityTest))
                } else {
                    continuation.resume("")
                }
            }
        }
    }
}
