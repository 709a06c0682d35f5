/*
 * Shows the alarm time-range settings page. It reads the view model's combined UI state, fetches
 * the device time settings once when first composed, and passes the loading, error, switch and
 * range strings to AppPushSettingsPage. Switch changes and refresh go back to the view model. The
 * time-edit action navigates to the range-selection route.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController

import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.SubSettingsNav
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

@Composable
fun DeviceTimeSettingsScreen(
    onBack: () -> Unit = DeviceTimeSettingsScreenDefault,
    viewModel: SettingsViewModel,
    navController: NavHostController
) {
    // collectAsState subscribes for this composition, so each new mixUIState value recomposes the
    // screen with fresh fields.
    val state = viewModel.mixUIState.collectAsState()
    val deviceTimeSettingsState = state.value

    val loading = deviceTimeSettingsState.isLoading
    val hasError = deviceTimeSettingsState.hasError
    val tempToggle = deviceTimeSettingsState.alarmTimeSettingsEnable
    val daysRangeStr = deviceTimeSettingsState.alarmTimeSettingsDaysRangeStr
    val timeRangeStr = deviceTimeSettingsState.alarmTimeSettingsTimeRangeStr

    // The Unit key makes the fetch run once on entering composition, not on every recomposition;
    // later reloads go through refresh.
    LaunchedEffect(Unit) {
        viewModel.getDeviceTimeSettings()
    }

    val moveMotionDetectArea = stringResource(id = R.string.sm_settings_detect_time_range)

    val moveMotionDetectAreaDesc = stringResource(id = R.string.sm_settings_detect_time_range_title)

    // Read from com.fenberix.main's resources, not this module's R.
    val settingsTemperatureTimeRangeDesc =
        stringResource(id = com.fenberix.main.R.string.sm_settings_time_range_settings_desc)

    AppPushSettingsPage(
        loading = loading,
        error = hasError,
        checked = tempToggle,
        onBack = { onBack() },
        dayRangeStr = daysRangeStr,
        timeRangeStr = timeRangeStr,
        refresh = { viewModel.getDeviceTimeSettings() },
        onCheckedChange = { viewModel.changeAlarmSettingsSwitch(it) },
        onTimeEdit = { navController.navigate(SubSettingsNav.SELECT_TIME_RANGE.name.uppercase()) },
        pageTile = moveMotionDetectAreaDesc,
        subTitle = moveMotionDetectArea,
        subTitle2 = settingsTemperatureTimeRangeDesc,
    )
}
