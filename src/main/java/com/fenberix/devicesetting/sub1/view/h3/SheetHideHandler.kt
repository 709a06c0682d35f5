/*
 * Turns the suspending sheet hide into a plain callback by launching it in the given coroutine
 * scope.
 */
package com.fenberix.devicesetting.sub1.view.h3

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SheetHideHandler(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {

    override fun invoke() {
        // invoke returns at once, and the hide finishes later inside the launched coroutine.
        scope.launch {
            SheetHideSuspend(sheetState).run()
        }
    }
}
