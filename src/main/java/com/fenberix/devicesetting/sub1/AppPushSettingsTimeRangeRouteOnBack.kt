/*
 * Back action that returns to the previous destination by popping navController's back stack once.
 */
package com.fenberix.devicesetting.sub1

import androidx.navigation.NavHostController

class AppPushSettingsTimeRangeRouteOnBack(val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
