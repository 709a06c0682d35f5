/*
 * Renders one row of the event list by position: a NO_MORE bean gets an end-of-list message, and
 * any other bean gets an EventListItem. The constructor holds the UI state, flags, list state and
 * callbacks. Each invocation takes the row index, looks up the bean in uiState.msgList and wraps
 * the callbacks into bean callbacks bound to that row's bean and LazyListState.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle

import com.fenberix.common.view.getColorGray
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.EditableEventBeanType
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.msg.R

internal class EventListComponentItem(
    private val uiState: EventUIState.HasEvent,
    private val showPlayingStatus: Boolean,
    private val checkChanged: (EditableEventBean) -> Unit,
    private val showActionButtons: Boolean,
    private val onItemClick: (EditableEventBean,LazyListState) -> Unit,
    private val state: LazyListState,
    private val onAction: (EditableEventBean) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be within msgList's bounds, or the lookup throws.
        val editableMsgBean = uiState.msgList[index]

        // A NO_MORE bean is a marker row that shows only the centered gray no-more text, not an
        // item.
        if (editableMsgBean.type == EditableEventBeanType.NO_MORE) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = getSdp(26)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(id = R.string.sm_msg_no_more),
                    style = TextStyle(
                        color = getColorGray(),
                        fontSize = getStu(24)
                    )
                )
            }
        } else {
            // The playing indicator needs both the flag and the bean's state; for example, if
            // showPlayingStatus is false, the indicator stays hidden even when the bean is
            // playing.
            val playing = showPlayingStatus && editableMsgBean.playingMutableState
            // This is remembered with checkChanged as its key, so the wrapper is rebuilt only when
            // a different function is passed.
            val onChanged = remember(checkChanged) { EventListComponentCheckChanged(checkChanged) }
            EventListItem(
                index,
                editableMsgBean,
                playing,
                onChanged,
                EventListComponentItemClick(onItemClick,editableMsgBean,state),
                EventListComponentAction(onAction,editableMsgBean),
                showActionButtons
            )
        }
    }
}
