/*
 * Runs onBottomShow, then suspends in sheetState.show() until the modal bottom sheet is shown.
 */
package com.fenberix.devicesetting.sub1.view.h3

import androidx.compose.material.ModalBottomSheetState

internal class ShowSheetCoroutine(
    val onBottomShow :() -> Unit,
    val sheetState :ModalBottomSheetState
) : suspend () -> Unit{
    override suspend fun invoke() {
        // onBottomShow runs before the sheet starts to animate open.
        onBottomShow()
        sheetState.show()
    }

}
