/*
 * Wraps PrivacyPopupBody as a composable function object and passes the StarterActivity in as its
 * context.
 */
package com.fenberix.main.starter

import androidx.compose.runtime.Composable

internal class StarterActivityOnCreate111(
    private val activity: StarterActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PrivacyPopupBody(
            context = activity
        )
    }
}
