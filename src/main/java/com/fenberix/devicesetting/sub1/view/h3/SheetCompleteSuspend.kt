/*
 * Calls the selection-complete callback, then suspends until the bottom sheet is hidden.
 */
package com.fenberix.devicesetting.sub1.view.h3

import androidx.compose.material.ModalBottomSheetState

internal class SheetCompleteSuspend(
    private val onBottomSheetSelectComplete: () -> Unit,
    private val sheetState: ModalBottomSheetState,
) {
    suspend fun run() {
        // Runs before hide, so the callback fires even if hiding is cancelled.
        onBottomSheetSelectComplete()
        sheetState.hide()
    }
}
