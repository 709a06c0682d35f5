/*
 * Opens the bottom sheet for an event. The view model records the event first, and then a
 * coroutine in the given scope runs the suspending sheetState.show().
 */
package com.fenberix.main.msg

import androidx.compose.material.ModalBottomSheetState

import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.MsgTabViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowBottomSheetHandler(
    private val viewModel: MsgTabViewModel,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : (EditableEventBean) -> Unit {
    override fun invoke(it: EditableEventBean) {
        viewModel.showBottomSheet(it)
        scope.launch {
            sheetState.show()
        }
    }

}
