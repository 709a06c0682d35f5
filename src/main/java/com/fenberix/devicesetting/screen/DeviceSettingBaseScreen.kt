/*
 * Builds a device setting screen whose menu comes from a JSON config that the view model loads for
 * the given device, iot id, device object and config type. While the composable is in composition,
 * the view model's lifecycle observer is attached to the host lifecycle, and it is removed on
 * dispose. The view model's UI state is collected only while at least RESUMED. Its "config" array
 * feeds MenuGroup, which sends navigation and property changes back to the view model.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.WrapContent
import com.fenberix.devicesetting.MenuGroup
import com.fenberix.devicesetting.viewmodel.DeviceMainSettingViewModel

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DeviceSettingBaseScreen(
    iotId: String,
    deviceId: String,
    back: () -> Unit,
    title: String,
    configType: String,
    device: JSONObject,
) {
    // viewModel returns any existing instance held by the current store owner, so the factory
    // arguments apply only when the instance is first created.
    val model: DeviceMainSettingViewModel =
        viewModel(factory = DeviceMainSettingViewModel.DeviceMainSettingViewModelFactory(deviceId, iotId, device, configType))
    val owner = LocalLifecycleOwner.current
    // Keyed on Unit, so the observer is registered once per entry into composition and is not
    // moved if the lifecycle owner later changes.
    DisposableEffect(Unit) {
        val lifeCycleObserver = model.getLifeCycleObserver()
        owner.lifecycle.addObserver(lifeCycleObserver)
        onDispose {
            owner.lifecycle.removeObserver(lifeCycleObserver)
        }
    }
    WrapContent(viewModel = model, title = {
        BackTopBar(titleStr = title, onBack = back)
    }, content = {
        Column(modifier = Modifier.fillMaxSize()) {
            val state by model.uiMainModelFlow.collectAsStateWithLifecycle(minActiveState = Lifecycle.State.RESUMED)
            // An empty or null state leaves the Column blank rather than showing a partial menu.
            if (state.data.isNullOrEmpty()) return@Column
            val jsonArray = state.data.getJSONArray("config")
            // A null object from a menu item is replaced with an empty JSONObject, so model.nav
            // always receives a non-null value.
            MenuGroup(
                modifier = Modifier.fillMaxSize(),
                deviceId = deviceId,
                list = jsonArray,
                nav = { url, jsonObject -> model.nav(url, jsonObject ?: JSONObject()) },
                onProperty = model::updateProperty)
        }
    })
}
