/*
 * Composable destination that shows the night light settings screen in its environment mode, with
 * back delegated to the activity's settings back handler.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.NightLightPageType
import com.fenberix.devicesetting.sub1.view.h2.NightLightSettingsScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class LightEnvironmentRoute(val viewModel:SettingsViewModel,val activity:SubDeviceSettingsActivity) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        it: NavBackStackEntry,
    ) {
        // A new back action object is built on every recomposition, so the screen receives a fresh
        // onBack instance each time; the ENVIRONMENT page type selects this mode of the shared
        // screen.
        NightLightSettingsScreen(
            onBack = LightEnvironmentRouteOnBack(activity),
            viewModel = viewModel,
            pageType = NightLightPageType.ENVIRONMENT,
        )

    }
}
