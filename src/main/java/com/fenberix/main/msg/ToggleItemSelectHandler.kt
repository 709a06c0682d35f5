/*
 * Toggles whether one event is selected by delegating to the view model's toggleItemSelect.
 */
package com.fenberix.main.msg

import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.MsgTabViewModel

internal class ToggleItemSelectHandler(private val viewModel: MsgTabViewModel) :
    (EditableEventBean) -> Unit {
    override fun invoke(it: EditableEventBean) {
        viewModel.toggleItemSelect(it)
    }
}
