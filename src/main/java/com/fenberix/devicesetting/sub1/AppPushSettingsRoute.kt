/*
 * Shows the app push settings screen for one navigation destination. Unlike the other routes here,
 * it also holds the NavHostController and hands it to the screen along with the view model and
 * back action.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fenberix.devicesetting.sub1.view.h2.AppPushSettingsScreen
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

class AppPushSettingsRoute(
    private val viewModel: SettingsViewModel,
    private val navController: NavHostController,
    private val activity: SubDeviceSettingsActivity
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") NavBackStackEntry: NavBackStackEntry) {
        AppPushSettingsScreen(
            onBack = AppPushSettingsRouteOnBack(activity),
            viewModel = viewModel,
            navController = navController
        )
    }
}
