/*
 * Handles a bottom sheet item tap: the delete icon's id deletes the selected videos, and any other
 * id downloads all selected videos; viewModel must be an EventTabViewModel or the cast throws.
 */
package com.fenberix.main.msg

import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.msg.data.MsgTabViewModel
import com.fenberix.msg.R

import unnamed.BottomSheetItem

internal class AlertMsgItemClickHandler(private val viewModel: MsgTabViewModel) :
    (BottomSheetItem) -> Unit {
    override fun invoke(it: BottomSheetItem) {
        if (it.id == R.drawable.sm_event_delete_icon) {
            //选择删除
            (viewModel as EventTabViewModel).deleteSelectedVideos()
        } else {
            (viewModel as EventTabViewModel).downloadAllSelectedVideos()
        }
    }
}
