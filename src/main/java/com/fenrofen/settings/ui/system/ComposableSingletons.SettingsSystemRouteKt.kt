/*
 * Holds one reusable composable lambda that only shows ProcessLoading.
 */
package com.fenrofen.settings.ui.system

import androidx.compose.runtime.Composable
import com.fenberix.core.ui.ProcessLoading

internal val systemLoadingIndicator: @Composable () -> Unit = {
    ProcessLoading()
}
