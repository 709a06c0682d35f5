/*
 * Builds the advanced device settings page: a view model keyed by device and IoT id feeds a
 * lifecycle-aware state flow, and once that data has entries its "config" array is drawn as a menu
 * group. Menu navigation and property changes go back to the view model, so the screen keeps no
 * state of its own.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.WrapContent
import com.fenberix.devicesetting.MenuGroup
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.viewmodel.DeviceAdvanceSettingViewModel

@Composable
fun DeviceAdvanceSettingScreen(iotId: String, deviceId: String, back: () -> Unit) {
    // viewModel() reuses an existing instance for this owner, so the factory runs only when none
    // exists yet.
    val reminderSettingViewModel: DeviceAdvanceSettingViewModel = viewModel(
        factory = DeviceAdvanceSettingViewModel.DeviceAdvanceSettingViewModelFactory(
            deviceId,
            iotId,
        )
    )
    val title: @Composable () -> Unit = {
        BackTopBar(
            titleStr = stringResource(R.string.device_setting_advance_setting),
            onBack = back,
        )
    }

    WrapContent(
        title = title,
        viewModel = reminderSettingViewModel,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Collection pauses below RESUMED, so updates arriving while the screen is only
            // started are drawn once it resumes.
            val state = reminderSettingViewModel.uiMainModelFlow.collectAsStateWithLifecycle(
                minActiveState = Lifecycle.State.RESUMED
            )
            // An empty data object leaves the column blank instead of building a menu without a
            // config list.
            if (state.value.data.isNotEmpty()) {
                MenuGroup(
                    modifier = Modifier
                        .fillMaxSize(),
                    deviceId = deviceId,
                    list = state.value.data.getJSONArray("config"),
                    nav = { url, params ->
                        reminderSettingViewModel.nav(url, params ?: JSONObject())
                    },
                    onProperty = { menu ->
                        reminderSettingViewModel.updateProperty(menu)
                    }
                )
            }
        }
    }
}
