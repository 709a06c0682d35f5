/*
 * Hosts the device settings screens in one Compose NavHost inside a ComposeView. onCreate has
 * ARouter fill iotId, deviceId, scene, device and data from the intent extras, then calls
 * makeUpForWakeUpTrap for iotId on a background coroutine and sets the content. SettingsNavHost
 * turns device and data into JSON objects, picks the start route from scene, and closes the
 * activity when scene is not a SettingsNav name. Each screen gets a callback that finishes the
 * whole activity rather than popping the nav back stack, and onDestroy calls leaveWakeUp for the
 * same iotId.
 */
package com.fenberix.devicesetting

import android.os.Bundle
import android.text.TextUtils
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.BaseActivity
import com.fenberix.devicesetting.screen.DeviceAdvanceSettingScreen
import com.fenberix.devicesetting.screen.DeviceDetailSettingScreen
import com.fenberix.devicesetting.screen.DeviceDetectorScreen
import com.fenberix.devicesetting.screen.DeviceGroupScreen
import com.fenberix.devicesetting.screen.DeviceLogoSettingScreen
import com.fenberix.devicesetting.screen.DeviceSettingLightSetting
import com.fenberix.devicesetting.screen.DeviceSettingMainScreen
import com.fenberix.devicesetting.screen.DeviceSettingPicSetting
import com.fenberix.devicesetting.screen.DeviceSettingStorageScreen
import com.fenberix.devicesetting.screen.DeviceSettingVoiceSetting
import com.fenberix.devicesetting.screen.DeviceSmartCheckScreen
import com.fenberix.devicesetting.screen.WorkModelScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceMainSettingsActivity : BaseActivity() {

    @JvmField
    var data: HashMap<String, Any>? = null

    lateinit var deviceId: String

    lateinit var iotId: String

    val TAG: String = "DeviceMainSettingsActivity"

    @JvmField
    var scene: String = ""

    @JvmField
    var device: String = ""

    @ExperimentalComposeUiApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the coroutine and the composition below, because they read iotId and
        // deviceId, and only this injection assigns those fields.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_compose)
        // This coroutine scope is not tied to the activity's lifecycle, so the wake-up call is not
        // cancelled if the activity closes before it finishes.
        CoroutineScope(Dispatchers.IO).launch {
            (ARouter.getInstance().navigation(IPCDeviceService::class.java) as IPCDeviceService).makeUpForWakeUpTrap(
                iotId
            )
        }
        val composeView = findViewById<ComposeView>(R.id.composeView)
        composeView.setContent {
            AcmeStatusBar(
                true,
                Color(0xFFF3F3FC),
                true,
                Color(0xFFF3F3FC)
            ) {
                //主要组件
                SettingsNavHost()
            }
        }
    }

    @ExperimentalComposeUiApi
    @Composable
    fun SettingsNavHost() {
        // Runs again on each recomposition of this function. deviceJason feeds the main, light,
        // picture, voice, detector and smart-check screens, while the name, position and work-mode
        // screens take dataJSONObject instead.
        val deviceJason = JSONObject.parseObject(device)
        // The map goes through a JSON string to become a fastjson JSONObject. When data is null,
        // the screens get a new empty JSONObject instead of null.
        val dataJSONObject = data?.let { JSON.parseObject(JSON.toJSONString(it)) } ?: JSONObject()
        val navController = rememberNavController()
        // An empty scene opens the main screen. For example, scene "" becomes "Main", the name of
        // SettingsNav.Main, which findScene then accepts.
        if (TextUtils.isEmpty(scene)) {
            scene = SettingsNav.Main.name
        }
        // A scene that matches no SettingsNav name would have no route, so the activity finishes
        // instead of building a NavHost with that start destination.
        if (findScene(scene)) {
            NavHost(navController = navController, startDestination = scene) {
                composable(SettingsNav.Main.name) {
                    DeviceSettingMainScreen(deviceId, deviceJason, iotId) { finish() }
                }
                composable(SettingsNav.Detail.name) {
                    DeviceDetailSettingScreen(iotId, deviceId) { finish() }
                }
                composable(SettingsNav.EditDeviceName.name) {
                    EditDeviceNameScreen(deviceId, dataJSONObject, { finish() }, {
                        finish()
                    })
                }
                composable(SettingsNav.DevicePosition.name) {
                    DeviceGroupScreen(deviceId, dataJSONObject) { finish() }
                }
                composable(SettingsNav.WorkMode.name) {
                    WorkModelScreen(deviceId, iotId, dataJSONObject) { finish() }
                }
                composable(SettingsNav.Advance.name) {
                    DeviceAdvanceSettingScreen(iotId, deviceId) {
                        finish()
                    }
                }
                composable(SettingsNav.LIGHT.name) {
                    DeviceSettingLightSetting(deviceId, deviceJason, iotId) { finish() }
                }
                composable(SettingsNav.PIC.name) {
                    DeviceSettingPicSetting(deviceId, deviceJason, iotId) { finish() }
                }
                composable(SettingsNav.STORAGE.name) {
                    // Logs an analytics page start each time this destination composes, which can
                    // happen more than once per visit.
                    Mobclicker.onPageStart("cm.storageset.0.0")
                    DeviceSettingStorageScreen(deviceId, iotId) { finish() }
                }
                composable(SettingsNav.VOICE.name) {
                    DeviceSettingVoiceSetting(deviceId, deviceJason, iotId) { finish() }
                }
                composable(SettingsNav.LOGO.name) {
                    DeviceLogoSettingScreen(iotId, deviceId) {
                        finish()
                    }
                }
                composable(SettingsNav.DETECTOR.name) {
                    DeviceDetectorScreen(deviceId, deviceJason, iotId) { finish() }
                }
                composable(SettingsNav.SMARTCHECK.name) {
                    DeviceSmartCheckScreen(deviceId, deviceJason, iotId) { finish() }
                }
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on a new Main-dispatched coroutine started after super.onDestroy, so the call is
        // not bound to the destroyed activity.
        CoroutineScope(Dispatchers.Main).launch {
            (ARouter.getInstance().navigation(IPCDeviceService::class.java) as IPCDeviceService).leaveWakeUp(
                iotId
            )
        }
    }

    /**
     * Compares scene with each SettingsNav entry name in order, using an exact, case-sensitive
     * match.
     */
    private fun findScene(scene: String): Boolean {
        for (s in SettingsNav.values()) {
            if (s.name == scene) return true
        }
        return false
    }
}
