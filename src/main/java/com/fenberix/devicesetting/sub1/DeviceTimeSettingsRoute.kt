/*
 * Composable destination that shows the device time settings screen with the shared view model and
 * navigation controller, and routes its back action to the activity-level settings back handler.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fenberix.devicesetting.sub1.view.h2.DeviceTimeSettingsScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class DeviceTimeSettingsRoute(val viewModel: SettingsViewModel, val navController:NavHostController, val activity:SubDeviceSettingsActivity) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        it: NavBackStackEntry,
    ) {
        // Unlike the push time-range route, back here goes through settingsNavHostOnBack instead
        // of popping navController directly.
        DeviceTimeSettingsScreen(
            onBack = DeviceTimeSettingsRouteOnBack(activity),
            viewModel = viewModel, navController = navController,
        )
    }
}
