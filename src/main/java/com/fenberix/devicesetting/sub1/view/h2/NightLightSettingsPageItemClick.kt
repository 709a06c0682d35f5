/*
 * Forwards a clicked NightModelItem to onItemClick, then hides the bottom sheet.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NightLightSettingsPageItemClick(
    private val onItemClick: (NightModelItem) -> Unit,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : (NightModelItem) -> Unit {
    override fun invoke(it: NightModelItem) {
        // The item is handed on first. The hide is then launched, and invoke returns without
        // waiting for the sheet to finish closing.
        onItemClick(it)
        scope.launch {
            sheetState.hide()
        }
    }
}
