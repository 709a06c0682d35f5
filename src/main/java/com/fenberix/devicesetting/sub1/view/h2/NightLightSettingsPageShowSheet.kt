/*
 * Shows the given modal bottom sheet each time it is invoked.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NightLightSettingsPageShowSheet(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // show suspends while the sheet animates open, so it runs in a coroutine launched in the
        // supplied scope.
        scope.launch {
            sheetState.show()
        }
    }
}
