/*
 * Dismiss action that only hides the push dialog and leaves push unchanged.
 */
package com.fenrofen.settings.ui.main

class TogglePushDismiss(
    private val viewModel: SettingsMainViewModel
): () -> Unit {
    @Override
    override fun invoke() {
        viewModel.togglePushDialog(false)
    }
}
