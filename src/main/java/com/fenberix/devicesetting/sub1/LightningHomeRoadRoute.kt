/*
 * Composable destination for the lightning home road screen, which shares the settings view model.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.LightningHomeRoadScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class LightningHomeRoadRoute(val viewModel: SettingsViewModel,val activity:SubDeviceSettingsActivity) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        it: NavBackStackEntry,
    ) {
        // Back here finishes the whole activity directly, unlike the routes that use a separate
        // back action class calling settingsNavHostOnBack.
        LightningHomeRoadScreen(
            onBack = {activity.finish()},
            viewModel = viewModel
        )
    }
}
