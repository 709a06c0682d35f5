/*
 * Shows the SD card management screen, passing the view model and a back action bound to the
 * activity.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.SDCardManageScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class SdCardManageRoute(
    private val viewModel: SettingsViewModel,
    private val activity: SubDeviceSettingsActivity
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") NavBackStackEntry: NavBackStackEntry) {
        // The unused back stack entry means no route arguments affect this screen.
        SDCardManageScreen(onBack = SdCardManageRouteOnBack(activity), viewModel = viewModel)
    }
}
