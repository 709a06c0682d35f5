/*
 * Shows the alarm volume screen with the COMMUNICATE page constant, passing the view model and a
 * back action that calls into the activity. The normal-volume route differs from it only in that
 * constant.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.AlarmVolumeScreen
import com.fenberix.devicesetting.sub1.view.h2.AlarmVolumeScreenPage
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class AlarmVolumeCommunicateRoute(
    private val viewModel: SettingsViewModel,
    private val activity: SubDeviceSettingsActivity
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") NavBackStackEntry: NavBackStackEntry) {
        AlarmVolumeScreen(
            onBack = AlarmVolumeCommunicateRouteOnBack(activity),
            viewModel = viewModel,
            communicate = AlarmVolumeScreenPage.COMMUNICATE
        )
    }
}
