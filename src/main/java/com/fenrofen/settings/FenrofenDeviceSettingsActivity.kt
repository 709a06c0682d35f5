/*
 * Hosts the device settings pages. ARouter fills in the device id, IoT id and an optional start
 * route from the launch extras. Compose then shows the settings nav graph inside a status bar
 * wrapper, and popping past the graph's root finishes the activity.
 */
package com.fenrofen.settings

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.lib.Logger

class FenrofenDeviceSettingsActivity : ComponentActivity() {

    companion object {
        private const val TAG = "FenrofenSetting"
    }

    @Autowired(name = "deviceId")
    lateinit var deviceId: String

    @Autowired(name = "iotId")
    lateinit var iotId: String

    /**
     * JvmField makes the nullable property a plain public field, so the ARouter injector can
     * assign it directly.
     */
    @JvmField
    @Autowired(name = "route")
    var route: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before the fields are read, because deviceId and iotId are lateinit
        // and have no value until ARouter sets them.
        ARouter.getInstance().inject(this)
        Logger.d(TAG, "device id: $deviceId, iot id: $iotId, route: $route")
        setContent {
            AcmeStatusBar(true, Color(0xFFF3F3FC), true, Color(0xFFF3F3FC), true) {
                FenrofenDeviceSettingsNavGraph(
                    deviceId = deviceId,
                    iotId = iotId,
                    startDestination = route ?: FenrofenDeviceSettingsDestinations.SETTINGS_MAIN_ROUTE,
                    popBackStack = { finish() },
                )
            }
        }
    }
}
