/*
 * Shows the same alarm recording time settings screen as the interval route, but fixed to the
 * record-length mode. Back presses go through a dedicated function object bound to the activity.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.fenberix.devicesetting.sub1.view.h2.AlarmRecordPageType
import com.fenberix.devicesetting.sub1.view.h2.AlarmRecordTimeSettingsScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class AlarmRecordTimeLengthRoute(
    private val viewModel: SettingsViewModel,
    private val activity: SubDeviceSettingsActivity
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") NavBackStackEntry: NavBackStackEntry) {
        AlarmRecordTimeSettingsScreen(
            viewModel = viewModel,
            type = AlarmRecordPageType.RecordTimeLength,
            onBack = AlarmRecordTimeLengthRouteOnBack(activity)
        )
    }
}
