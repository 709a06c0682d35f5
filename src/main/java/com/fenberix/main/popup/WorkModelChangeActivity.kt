/*
 * Shows a device prompt as its own activity. On start it reads the device's properties through the
 * injected service. It asks for confirmation only when the RemainingBattery value is low; in every
 * other case the activity closes at once. Confirming writes a new WorkMode to the device: success
 * closes the activity, failure shows a toast and keeps the dialog. One shared loading flag drives
 * the Loading overlay for both the read and the write.
 */
package com.fenberix.main.popup

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Dialog
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.string
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.Loading
import com.fenberix.core.ui.Toasts
import com.fenberix.main.R
import kotlinx.coroutines.launch

class WorkModelChangeActivity : ComponentActivity() {

    @Autowired(name = "nickName") lateinit var nickName: String

    @Autowired(name = "iotId") lateinit var iotId: String

    @Autowired lateinit var ipcDeviceService: IPCDeviceService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before setContent, because the composable reads nickName, iotId and
        // ipcDeviceService, and reading an unset lateinit field throws.
        ARouter.getInstance().inject(this)
        setContent {
            val scope = rememberCoroutineScope()
            var loading by remember {
                mutableStateOf(false)
            }
            var showConfirmDialog by remember {
                mutableStateOf(false)
            }
            // With Unit as the key, the properties are fetched once when the content first enters
            // composition, not again on recomposition.
            LaunchedEffect(key1 = Unit, block = {
                scope.launch {
                    loading = true
                    val response = ipcDeviceService.getDeviceProperties(iotId)
                    // A failed response, or data that is not a JSON object, closes the activity
                    // without prompting.
                    if (response.success && response.data is JSONObject) {
                        val data = response.data as JSONObject
                        val remainingBattery = data.getJSONObject("RemainingBattery")
                        // Only ask for confirmation when the battery is at or below 10%
                        if (remainingBattery != null && remainingBattery.getIntValue("value") <= 10) {
                            loading = false
                            showConfirmDialog = true
                        } else {
                            finish()
                        }
                    } else {
                        finish()
                    }
                }
            })
            if (showConfirmDialog) {
                // Dismissing the dialog, for example with back, finishes the activity just as the
                // cancel action does.
                Dialog(onDismissRequest = { finish() }) {
                    CommonAlertDialog(
                        nickName + string(R.string.change_work_model_low_power),
                        { finish() },
                        {
                            scope.launch {
                                loading = true
                                val map = hashMapOf<String, Any>()
                                // The property is sent as the Int 4, not as a string.
                                map["WorkMode"] = "4".toInt()
                                val response = ipcDeviceService.updateDeviceProperties(iotId, map)
                                if (response.success) {
                                    finish()
                                } else {
                                    // Clearing loading leaves the dialog on screen, so the user
                                    // can try the update again.
                                    loading = false
                                    Toasts.showToast(string(R.string.common_network_error))
                                }
                            }
                        }
                    )
                }
            }

            if (loading) {
                Loading()
            }
        }
    }

}
