/*
 * Forwards a tapped event together with the list's scroll state to the view model's jumpToPlayAct.
 */
package com.fenberix.main.msg

import androidx.compose.foundation.lazy.LazyListState

import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.MsgTabViewModel

internal class JumpToPlayActHandler(private val viewModel: MsgTabViewModel) :
    (EditableEventBean, LazyListState) -> Unit {
    override fun invoke(event: EditableEventBean, listState: LazyListState) {
        viewModel.jumpToPlayAct(event, listState)
    }
}
