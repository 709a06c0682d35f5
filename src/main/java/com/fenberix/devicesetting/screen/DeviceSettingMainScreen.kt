/*
 * Shows a device's settings page. It builds a view model keyed to this device, collects its UI
 * state with lifecycle awareness, and lays out the device card, a menu supplied in the state's
 * data, and the reboot and delete buttons. Two remembered booleans control the reboot and delete
 * confirmation dialogs, and both are passed down to the content composable. Confirming a dialog
 * launches a coroutine in the composition's scope that calls the view model. Menu navigation and
 * property changes are forwarded to navigateTo and updateDeviceProperty.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.alibaba.fastjson.JSONArray
import com.fenberix.core.ui.BaseViewModelState
import com.fenberix.devicesetting.MenuGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.MobPageMonitor
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.WrapContent
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.viewmodel.DeviceMainSettingViewModel

import kotlinx.coroutines.launch

val TAG = "DeviceSettingMainScreen"

@Composable
fun DeviceSettingMainScreen(deviceId: String, device: JSONObject, iotId: String, back: () -> Unit) {
    // The factory only runs when no view model exists yet for this owner, so new arguments on a
    // later recomposition do not rebuild it.
    val model = viewModel(
        DeviceMainSettingViewModel::class.java,
        factory = DeviceMainSettingViewModel.DeviceMainSettingViewModelFactory(deviceId, iotId, device, "MainSettingV4")
    )
    val scope = rememberCoroutineScope()
    MobPageMonitor("cm.cameraset.0.0")
    val uiState = model.uiMainModelFlow.collectAsStateWithLifecycle()

    // Remembered so the dialog flags survive recomposition. Plain remember does not keep them
    // across a configuration change.
    val rebootShow = remember { mutableStateOf(false) }
    val delShow = remember { mutableStateOf(false) }

    val context = LocalContext.current

    if (rebootShow.value) {
        CommonAlertDialog(
            title = stringResource(R.string.device_setting_whether_reboot),
            cancel = { rebootShow.value = false },
            confirm = {
                scope.launch {
                    // The dialog is hidden before the suspending reboot call, so it closes at once
                    // instead of staying open until the response arrives.
                    rebootShow.value = false
                    val resp = model.reboot()
                    // The toast reports only whether the request succeeded, not that the device
                    // has finished rebooting.
                    if (resp.success) {
                        Toasts.showToast(string(R.string.device_setting_rebooting))
                    } else {
                        Toasts.showToast(string(R.string.device_setting_reboot_fail))
                    }
                }
            }
        )
    }

    if (delShow.value) {
        CommonAlertDialog(
            title = stringResource(R.string.device_setting_whether_delete_device),
            cancel = { delShow.value = false },
            confirm = {
                scope.launch {
                    delShow.value = false
                    // The context is read once from LocalContext during composition and captured
                    // here for use by the delete handling.
                    handleDeleteDevice(model, context)
                }
            }
        )
    }

    WrapContent(
        title = { BackTopBar(titleStr = stringResource(R.string.device_setting_config), onBack = back) },
        viewModel = model,
        content = {
            ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                DeviceSettingMainScreenContent(deviceId, uiState, model, device, rebootShow, delShow)
            }
        })
}

/**
 * The main settings page below the top bar: the device card, the backend's menu, then reboot and delete.
 */
@Composable
fun DeviceSettingMainScreenContent(
    deviceId: String,
    uiState: State<BaseViewModelState>,
    model: DeviceMainSettingViewModel,
    device: JSONObject,
    rebootShow: MutableState<Boolean>,
    deleteShow: MutableState<Boolean>
) {
    Column(Modifier.fillMaxSize()) {
        DeviceSettingTitleSection(device, uiState)
        // If the state data has no "config" array, an empty JSONArray is passed, so the menu shows
        // no entries instead of receiving null. weight(1f) lets the menu fill the space between
        // the title section and the buttons.
        MenuGroup(Modifier.weight(1f), deviceId, uiState.value.data.getJSONArray("config") ?: JSONArray(),
            { url, data -> navigateTo(model, url, data) }, { updateDeviceProperty(model, it) })
        DeviceSettingMainScreenButtons(rebootShow, deleteShow, uiState)
    }
}
