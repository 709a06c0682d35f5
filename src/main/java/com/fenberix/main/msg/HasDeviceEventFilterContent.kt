/*
 * Draws the event-type filter as content shown inside an animated visibility scope. A white box
 * holds the filter, which gets the event types and the current filter type from the UI state. Its
 * selection handler is built from the view model and the dropdown state.
 */
package com.fenberix.main.msg

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.zIndex
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.main.msg.data.MsgTabViewModel
import com.fenberix.main.msg.view.EventFilter

class HasDeviceEventFilterContent(private val uiState: EventUIState,
                                  private val viewModel: MsgTabViewModel,
                                  private val showEventFilterDropDown:MutableState<Int>): ContentWithAnim {

    @Composable
    override operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, composer: Composer?, changed: Int) {
        // zIndex 3 draws the box above sibling content with a lower z-index, and the opaque white
        // background hides whatever lies underneath.
        Box(
            modifier = Modifier
                .zIndex(3f)
                .background(Color.White),
            contentAlignment = Alignment.TopStart

        ){
            EventFilter(uiState.eventTypeList, uiState.filterEventType,eventTypeSelectedHandler(viewModel, showEventFilterDropDown))

        }
    }
}
