/*
 * Shows the camera lens covered screen. The back action is an inline lambda calling the activity's
 * SettingsNavHostOnBack rather than a separate function-object class.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.CameraLensCoveredScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class CameraLensCoveredRoute(
    private val viewModel: SettingsViewModel,
    private val activity: SubDeviceSettingsActivity
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") NavBackStackEntry: NavBackStackEntry) {
        // Arguments are positional: the back lambda comes first, then the view model.
        CameraLensCoveredScreen({ activity.SettingsNavHostOnBack() }, viewModel)
    }
}
