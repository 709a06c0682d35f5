/*
 * Forwards a route string unchanged to the view model's navigate call.
 */
package com.fenrofen.settings.ui.main

class NavigateRoute(
    private val viewModel: SettingsMainViewModel,
) : (String) -> Unit {
    @Override
    override fun invoke(route: String) {
        viewModel.navigate(route)
    }
}
