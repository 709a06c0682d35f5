/*
 * Click handler object that only hides the bottom sheet, using the given coroutine scope and sheet
 * state.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

class HideSheetAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        hideSheet(scope, sheetState)
    }
}
