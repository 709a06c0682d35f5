/*
 * Composable destination that shows the time machine screen with the shared view model.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.TimeMachineScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class TimeMachineRoute(val viewModel:SettingsViewModel, val activity:SubDeviceSettingsActivity) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        it: NavBackStackEntry,
    ) {
        // Only the activity is kept for back handling, and no navigation controller is passed
        // because back goes through settingsNavHostOnBack.
        TimeMachineScreen(viewModel = viewModel, onBack = TimeMachineRouteOnBack(activity))
    }
}
