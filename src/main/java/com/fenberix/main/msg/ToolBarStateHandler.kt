/*
 * Maps each toolbar action onto screen state. The drop-down action flips the shared filter
 * drop-down flag, and the edit and normal states switch edit mode on and off. The checkbox states
 * call selectOrDeselectAll with true or false.
 */
package com.fenberix.main.msg

import androidx.compose.runtime.MutableState

import com.fenberix.main.msg.data.MsgTabViewModel
import com.fenberix.main.msg.view.EventToolBarState

internal class ToolBarStateHandler(
    private val viewModel: MsgTabViewModel,
    private val showEventFilterDropDown: MutableState<Int>
) : (EventToolBarState) -> Unit {
    override fun invoke(it: EventToolBarState) {
        when (it) {
            EventToolBarState.ToolBarStateShowDropDown -> {
                // Any non-zero value closes the drop-down to 0, and 0 opens it as 1.
                showEventFilterDropDown.value = if (showEventFilterDropDown.value != 0) 0 else 1
            }

            EventToolBarState.ToolBarStateEdit -> {
                viewModel.switchEditMode(true)
            }

            EventToolBarState.ToolBarStateNormal -> {
                viewModel.switchEditMode(false)
            }

            EventToolBarState.ToolBarStateCheckBoxCheck -> {
                viewModel.selectOrDeselectAll(true)
            }

            EventToolBarState.ToolBarStateCheckBoxUncheck -> {
                viewModel.selectOrDeselectAll(false)
            }

            else -> {

            }
        }
    }
}
