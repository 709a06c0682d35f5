/*
 * Shows the storage settings screen from a view model built for deviceId, iotId and the
 * "StorageSetingV3" key. While the screen is composed, the model's lifecycle observer is attached
 * to the host lifecycle. The same analytics event is sent on entry and exit. The body reads the
 * model's main UI flow and, once its data is non-empty, renders the "config" array through
 * MenuGroup. Menu navigation and property changes go back to the model.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.WrapContent
import com.fenberix.devicesetting.MenuGroup
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.viewmodel.DeviceSettingStorageViewModel
import com.fenberix.devicesetting.viewmodel.DeviceSettingStorageViewModelFactory

@Composable
fun DeviceSettingStorageScreen(deviceId: String, iotId: String, back: () -> Unit) {
    // The factory runs only when no stored model exists yet, so recompositions reuse the first
    // instance and its arguments.
    val model = viewModel<DeviceSettingStorageViewModel>(factory = DeviceSettingStorageViewModelFactory(deviceId, iotId, "StorageSetingV3"
    ))
    val owner = LocalLifecycleOwner.current
    // Keyed on Unit, this effect runs once per entry into composition.
    DisposableEffect(Unit) {
        val eventId = "cm.storageset.0.0"
        Mobclicker.onEvent(eventId)

        val lifeCycleObserver = model.getLifeCycleObserver()
        owner.lifecycle.addObserver(lifeCycleObserver)
        // Removing the observer here stops the host lifecycle from keeping the model's observer
        // after the screen leaves.
        onDispose {
            Mobclicker.onEvent(eventId)
            owner.lifecycle.removeObserver(lifeCycleObserver)
        }
    }
    WrapContent(
        title = {
            BackTopBar(titleStr = stringResource(R.string.device_setting_storage_set), onBack = back)
        },
        viewModel = model
    ) {
        Column(
            modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // Collection is active only while the lifecycle is at least RESUMED.
            val itemsJSONObject = model.uiMainModelFlow.collectAsStateWithLifecycle(minActiveState = Lifecycle.State.RESUMED).value.data
            if (itemsJSONObject.isNotEmpty()) {
                val config = itemsJSONObject.getJSONArray("config")
                MenuGroup(deviceId = deviceId, list = config, modifier = Modifier.fillMaxSize(), nav = { url, extras ->
                    model.nav(
                        url, extras ?: JSONObject()
                    )
                }, onProperty = { model.updateProperty(it) }
                )
            }
        }

    }
}
