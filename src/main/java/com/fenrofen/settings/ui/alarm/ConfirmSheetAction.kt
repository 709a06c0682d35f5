/*
 * Click handler object that first runs the confirm callback, then hides the bottom sheet using the
 * given scope and sheet state.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

class ConfirmSheetAction(
    private val onConfirm: () -> Unit,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        onConfirm()
        hideSheet(scope, sheetState)
    }
}
