/*
 * Applies a chosen event filter: closes the drop-down by setting its shared state to 0, then has
 * the view model filter events by that type.
 */
package com.fenberix.main.msg

import androidx.compose.runtime.MutableState

import com.fenberix.main.msg.data.EventFilterType
import com.fenberix.main.msg.data.MsgTabViewModel

internal class FilterTypeHandler(
    private val viewModel: MsgTabViewModel,
    private val showEventFilterDropDown: MutableState<Int>
) : (EventFilterType) -> Unit {
    override fun invoke(it: EventFilterType) {
        showEventFilterDropDown.value = 0
        viewModel.filterEventByEventType(it)
    }
}
