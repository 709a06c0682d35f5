/*
 * Asks the event model, on the IO dispatcher, to refresh and select an event using the activity's
 * two event ids.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.main.msg.data.EventTabViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RefreshEventAction(
    private val coroutineScope: CoroutineScope,
    private val eventPageModel: EventTabViewModel,
    private val activity: VideoPlaybackComposeActivityMR
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(Dispatchers.IO) {
            // Both ids are read from the activity when the coroutine runs, not when this action is
            // built.
            eventPageModel.refreshAndSelectEventToPlay(
                activity.noticeAcmeEventId, activity.selectEventId
            )
        }
    }
}
