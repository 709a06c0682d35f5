/*
 * Suspends until the given bottom sheet state finishes hiding.
 */
package com.fenberix.devicesetting.sub1.view.h3

import androidx.compose.material.ModalBottomSheetState

internal class SheetHideSuspend(
    private val sheetState: ModalBottomSheetState,
) {
    suspend fun run() {
        sheetState.hide()
    }
}
