package com.fenberix.main.device

import androidx.compose.runtime.Composable
import com.fenberix.core.ui.TabPosition

// Composable lambda that receives the positions of the laid-out tabs
internal val DeviceTabBody: @Composable (List<TabPosition>) -> Unit = { _ -> }

/**
 * Title slot takes no tab positions, and its body emits no UI.
 */
internal val DeviceTabTitle: @Composable () -> Unit = { }
