/*
 * Composes the device information settings screen: it gets a DeviceDetailSettingViewModel for the
 * given device and IoT ids, attaches the model's lifecycle observer to the host lifecycle, and
 * draws the model's main UI state as a MenuGroup under a back top bar. Data flows from
 * uiMainModelFlow into the menu's "config" list, and menu navigation and property edits go back to
 * the model through nav and updateProperty.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.WrapContent
import com.fenberix.devicesetting.MenuGroup
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.viewmodel.DeviceDetailSettingViewModel

@ExperimentalComposeUiApi
@Composable
fun DeviceDetailSettingScreen(iotId: String, deviceId: String, back: () -> Unit) {
    // The factory runs only when no model of this type exists yet for the current owner, so later
    // recompositions reuse the same instance.
    val model = viewModel<DeviceDetailSettingViewModel> (factory = DeviceDetailSettingViewModel.DeviceDetailSettingViewModelFactory(deviceId, iotId, "DeviceSystemV3"))
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on Unit, so the observer is added once when the screen enters composition and removed
    // when it leaves.
    DisposableEffect(Unit) {
        val observer =  model.getLifeCycleObserver()
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    WrapContent(title = { BackTopBar(titleStr = stringResource(R.string.device_setting_device_info), onBack = back) }, viewModel = model) {
        Column(modifier = Modifier
            .fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Collection runs only while the lifecycle is at least RESUMED.
            val uiMainModelFlow = model.uiMainModelFlow.collectAsStateWithLifecycle(minActiveState = Lifecycle.State.RESUMED)
            // Nothing is drawn until the data has entries.
            if (uiMainModelFlow.value.data.isNotEmpty()) {
                // A null payload becomes an empty JSONObject, so nav never receives null.
                MenuGroup(Modifier
                    .fillMaxSize(), deviceId = deviceId, list = uiMainModelFlow.value.data.getJSONArray("config"), nav = {
                        key: String, it: JSONObject? -> model.nav(key, it ?: JSONObject())
                } , onProperty = {
                    model.updateProperty(it)
                })
            }
        }
    }
}
