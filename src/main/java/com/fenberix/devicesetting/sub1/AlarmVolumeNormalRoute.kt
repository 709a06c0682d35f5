/*
 * Shows the alarm volume screen with the NORMAL page constant, passing the view model and a back
 * action bound to the activity. It mirrors the communicate-volume route apart from that value.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.AlarmVolumeScreen
import com.fenberix.devicesetting.sub1.view.h2.AlarmVolumeScreenPage
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class AlarmVolumeNormalRoute(
    private val viewModel: SettingsViewModel,
    private val activity: SubDeviceSettingsActivity
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") NavBackStackEntry: NavBackStackEntry) {
        AlarmVolumeScreen(
            onBack = AlarmVolumeNormalRouteOnBack(activity),
            viewModel = viewModel,
            communicate = AlarmVolumeScreenPage.NORMAL
        )
    }
}
