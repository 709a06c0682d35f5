/*
 * Hosts the device's settings pages in one NavHost and builds each page's view model from the
 * device ids that page needs. Every page gets the same onBack. It pops the in-activity stack when
 * there is somewhere to go back to, and otherwise hands back to the caller through popBackStack.
 * Main, share and system receive both deviceId and iotId, and alarm gets only deviceId. Voice,
 * time, image, record and battery get only iotId, and light and place get neither.
 */
package com.fenrofen.settings

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.fenrofen.settings.ui.alarm.SettingsAlarmRoute
import com.fenrofen.settings.ui.alarm.SettingsAlarmViewModel
import com.fenrofen.settings.ui.battery.SettingsBatteryRoute
import com.fenrofen.settings.ui.battery.SettingsBatteryViewModel
import com.fenrofen.settings.ui.image.SettingsImageRoute
import com.fenrofen.settings.ui.image.SettingsImageViewModel
import com.fenrofen.settings.ui.light.SettingsLightRoute
import com.fenrofen.settings.ui.main.SettingsMainRoute
import com.fenrofen.settings.ui.main.SettingsMainViewModel
import com.fenrofen.settings.ui.place.SettingsPlaceRoute
import com.fenrofen.settings.ui.record.SettingsRecordRoute
import com.fenrofen.settings.ui.record.SettingsRecordViewModel
import com.fenrofen.settings.ui.share.SettingShareViewModel
import com.fenrofen.settings.ui.share.SettingsShareRoute
import com.fenrofen.settings.ui.system.SettingsSystemRoute
import com.fenrofen.settings.ui.system.SettingsSystemViewModel
import com.fenrofen.settings.ui.time.SettingsTimeRoute
import com.fenrofen.settings.ui.time.SettingsTimeViewModel
import com.fenrofen.settings.ui.voice.SettingsVoiceRoute
import com.fenrofen.settings.ui.voice.SettingsVoiceViewModel

/**
 * The settings pages of one Fenrofen device. Each opens as the start destination of its own
 * activity (the main page opens the others through the activity's route extra), so leaving a page
 * pops the stack, and [popBackStack] closes the activity when the page is the last one on it.
 */
@Composable
fun FenrofenDeviceSettingsNavGraph(
    deviceId: String,
    iotId: String,
    startDestination: String = FenrofenDeviceSettingsDestinations.SETTINGS_MAIN_ROUTE,
    popBackStack: () -> Unit,
) {
    // Remembered, so the back stack survives recomposition.
    val navController = rememberNavController()
    // When the current page has no previous entry, as with the start destination alone,
    // popBackStack is called without trying the controller. Otherwise the controller pops, and if
    // that returns false the caller is asked instead.
    val onBack: () -> Unit = {
        if (navController.previousBackStackEntry == null || !navController.popBackStack()) popBackStack()
    }
    // startDestination must be one of the routes registered below.
    NavHost(navController = navController, startDestination = startDestination) {
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_MAIN_ROUTE) {
            // Inside a destination, viewModel() is scoped to that page's back stack entry, so the
            // view model lives until the page is popped and each page keeps its own instance.
            SettingsMainRoute(viewModel(factory = SettingsMainViewModel.provideFactory(deviceId, iotId)), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_SHARE_ROUTE) {
            SettingsShareRoute(viewModel(factory = SettingShareViewModel.provideFactory(deviceId, iotId)), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_SYSTEM_ROUTE) {
            SettingsSystemRoute(viewModel(factory = SettingsSystemViewModel.provideFactory(deviceId, iotId)), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_VOICE_ROUTE) {
            SettingsVoiceRoute(viewModel(factory = SettingsVoiceViewModel.provideFactory(iotId)), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_TIME_ROUTE) {
            SettingsTimeRoute(viewModel(factory = SettingsTimeViewModel.provideFactory(iotId)), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_IMAGE_ROUTE) {
            SettingsImageRoute(viewModel(factory = SettingsImageViewModel.provideFactory(iotId)), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_RECORD_ROUTE) {
            SettingsRecordRoute(viewModel(factory = SettingsRecordViewModel.provideFactory(iotId)), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_BATTERY_ROUTE) {
            SettingsBatteryRoute(viewModel(factory = SettingsBatteryViewModel.provideFactory(iotId)), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_ALARM_ROUTE) {
            SettingsAlarmRoute(viewModel(factory = SettingsAlarmViewModel.provideFactory(deviceId)), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_LIGHT_ROUTE) {
            // The default factory is used here, so this view model must be creatable without
            // arguments.
            SettingsLightRoute(viewModel(), onBack)
        }
        composable(FenrofenDeviceSettingsDestinations.SETTINGS_PLACE_ROUTE) {
            SettingsPlaceRoute(viewModel(), onBack)
        }
    }
}
