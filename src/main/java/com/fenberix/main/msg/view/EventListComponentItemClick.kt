/*
 * Adapts onItemClick to a single-bean callback: the bean argument is ignored, and the captured
 * bean and list state are passed on instead.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.lazy.LazyListState

import com.fenberix.main.msg.data.EditableEventBean

internal class EventListComponentItemClick(private val onItemClick: (EditableEventBean,LazyListState) -> Unit, private val editableMsgBean: EditableEventBean, private val listState: LazyListState): (EditableEventBean)->Unit {
    override fun invoke(bean: EditableEventBean) {
        onItemClick(editableMsgBean,listState)
    }
}
