package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.NightLightPageType
import com.fenberix.devicesetting.sub1.view.h2.NightLightSettingsScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class NightLightEditRoute(val viewModel:SettingsViewModel,val activity:SubDeviceSettingsActivity) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        it: NavBackStackEntry,
    ) {
        // Same screen as LightEnvironmentRoute; only the page type differs, NORMAL here versus
        // ENVIRONMENT there, with identical back handling.
        NightLightSettingsScreen(
            onBack = NightLightEditRouteOnBack(activity),
            viewModel = viewModel,
            pageType = NightLightPageType.NORMAL
        )
    }
}
