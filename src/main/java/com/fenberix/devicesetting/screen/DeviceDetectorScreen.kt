/*
 * Shows a device settings screen built from the "config" array in the view model's UI state and
 * drawn as a menu group. Property changes from the menu are saved in currentItem and sent through
 * updatePropertyWithCheck. When showConfirmFlow turns true, an alert dialog appears whose actions
 * either hide it or re-send the saved item. The view model's lifecycle observer stays attached to
 * the host lifecycle while the screen is composed.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.WrapContent
import com.fenberix.devicesetting.MenuGroup
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.viewmodel.DeviceDetectorViewModel

@Composable
fun DeviceDetectorScreen(
    deviceId:String,
    device: JSONObject,
    iotId:String,
    back:()->Unit
){
    // viewModel reuses an existing instance for the same owner, so the factory arguments apply
    // only when it is first created.
    val get_viewModel = viewModel<DeviceDetectorViewModel>(
        factory = DeviceDetectorViewModel.DeviceDetectorViewModelFactory(deviceId = deviceId, iotId = iotId, device = device))
    // Property the user last switched; re-sent without check once the warning is accepted
    var currentItem by remember {
        mutableStateOf(
            JSONObject()
        )
    }

    val showConfirm by get_viewModel.showConfirmFlow.collectAsStateWithLifecycle()

    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on Unit, the observer is added once on entering composition and removed on dispose, so
    // it does not outlive the screen.
    DisposableEffect(key1 = Unit, effect = {
        val observer = get_viewModel.getLifeCycleObserver()
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    })

    WrapContent(
        title = {
            BackTopBar(
                titleStr = stringResource(id = R.string.device_setting_pir_setting),
                onBack = back
            )
        },
        viewModel = get_viewModel
    ){
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // With minActiveState RESUMED, collection pauses below resumed and the menu keeps the
            // last value seen.
            val uiState by get_viewModel.uiMainModelFlow.collectAsStateWithLifecycle(minActiveState = Lifecycle.State.RESUMED)
            // An empty data object draws nothing, so "config" is read only once data has entries.
            if (uiState.data.isNotEmpty()) {
                var configData = uiState.data.getJSONArray("config")
                MenuGroup(
                    modifier = Modifier.fillMaxSize(),
                    deviceId = deviceId,
                    list = configData,
                    nav = { url, param ->
                        get_viewModel.nav(url, param ?: JSONObject())
                    },
                    onProperty = {
                        currentItem = it
                        get_viewModel.updatePropertyWithCheck(it)
                    })
            }
        }
    }

    // Confirm only hides the dialog, while cancel re-sends currentItem without the check.
    if (showConfirm){
        CommonAlertDialog(
            title = stringResource(id = R.string.device_setting_detector_warn_title_tip),
            confirm = { get_viewModel.hideShowConfirm() },
            cancel = { get_viewModel.updatePropertyWithNoCheck(currentItem) })
    }
}
