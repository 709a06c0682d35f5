/*
 * Composable destination for the OTA upgrade screen, which receives the navigation controller and
 * view model while its back action goes to the activity's settings back handler.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fenberix.devicesetting.sub1.view.h2.OTAUpgradeScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class OTAUpgradeRoute(val navController: NavHostController,val viewModel: SettingsViewModel,val activity:SubDeviceSettingsActivity) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        it: NavBackStackEntry,
    ) {
        // navController is passed to the screen, but back still uses settingsNavHostOnBack rather
        // than a back-stack pop.
        OTAUpgradeScreen(navController = navController, viewModel = viewModel , onBack = OTAUpgradeRouteOnBack(activity))
    }
}
