/*
 * Composable destination for the WDR setting screen, which uses the shared view model and takes
 * both its back handling and its iotId from the activity.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.WDRSettingScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class WDRSettingRoute(val viewModel:SettingsViewModel,val activity:SubDeviceSettingsActivity) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        it: NavBackStackEntry,
    ) {
        // iotId is read from the activity on each composition, so the screen gets whatever value
        // the activity holds at that moment.
        WDRSettingScreen(
            onBack = WDRSettingRouteOnBack(activity),
            viewModel = viewModel,
            iotId = activity.iotId
        )
    }
}
