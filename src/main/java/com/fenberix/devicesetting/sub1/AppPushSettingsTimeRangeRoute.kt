/*
 * Serves as a composable navigation destination that shows the time-range picker for app push
 * settings.
 */
package com.fenberix.devicesetting.sub1

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fenberix.devicesetting.sub1.view.h2.SelectTimeRangeScreenForApp

class AppPushSettingsTimeRangeRoute(val navController: NavHostController) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        it: NavBackStackEntry,
    ) {
        // The back stack entry is never read, and back pops one entry from navController rather
        // than finishing the activity.
        SelectTimeRangeScreenForApp(
            onBack = AppPushSettingsTimeRangeRouteOnBack(navController),
        )
    }
}
