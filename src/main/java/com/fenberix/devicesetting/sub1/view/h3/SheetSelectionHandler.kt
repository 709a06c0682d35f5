/*
 * Turns a day-list callback into a launched SheetCompleteSuspend, which reports completion and
 * then hides the sheet.
 */
package com.fenberix.devicesetting.sub1.view.h3

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SheetSelectionHandler(
    private val scope: CoroutineScope,
    private val onBottomSheetSelectComplete: () -> Unit,
    private val sheetState: ModalBottomSheetState,
) : (List<DayData>) -> Unit {

    /**
     * The selected days are ignored, so only the completion callback and the hide take place.
     */
    override fun invoke(it: List<DayData>) {
        scope.launch {
            SheetCompleteSuspend(onBottomSheetSelectComplete, sheetState).run()
        }
    }
}
