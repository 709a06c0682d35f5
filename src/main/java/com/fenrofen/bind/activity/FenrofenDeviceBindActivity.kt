/*
 * Picks the binding flow for a device from routing extras. After ARouter injection fills
 * deviceType, devType and devModel, the activity closes unless all three are set. It then shows
 * either the 4G setup or the Wi-Fi config setup inside a white status bar with dark icons. devType
 * and devModel are passed to whichever flow is chosen, and each flow's back action finishes the
 * activity.
 */
package com.fenrofen.bind.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrofen.bind.screen.Fenrofen4GBindSetup
import com.fenrofen.bind.screen.FenrofenWiFIConfigSetup
import com.fenberix.core.constants.FenrofenConstants
import com.fenberix.core.ui.AcmeStatusBar

class FenrofenDeviceBindActivity : ComponentActivity() {
    val TAG = "FenrofenDeviceBindActivity"
    @Autowired
    lateinit var deviceType: String

    @Autowired
    lateinit var devType: String

    @Autowired
    lateinit var devModel: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any field is read, or the isInitialized check below would
        // always fail.
        ARouter.getInstance().inject(this)
        if (!::deviceType.isInitialized || !::devType.isInitialized || !::devModel.isInitialized) {
            finish()
            return
        }
        if (TextUtils.isEmpty(deviceType)) {
            finish()
        }

        setContent {
            AcmeStatusBar(color = Color.White, darkIcons = true) {
                // A deviceType that matches neither constant leaves the screen empty.
                if (deviceType == FenrofenConstants.device4G) {
                    Fenrofen4GBindSetup(devType, devModel, back = {
                        finish()
                    })
                } else if (deviceType == FenrofenConstants.deviceWifi) {
                    FenrofenWiFIConfigSetup(devType, devModel, back = {
                        finish()
                    })
                }
            }
        }
    }
}
