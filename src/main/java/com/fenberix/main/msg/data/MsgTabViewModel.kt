package com.fenberix.main.msg.data

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenberix.main.msg.AlertMsgItemClickHandler
import com.fenberix.main.msg.CalendarDateSelectHandler
import com.fenberix.main.msg.ToolBarStateHandler
import com.fenberix.main.msg.view.EventToolBarState
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.BottomSheetItem

/**
 * The message tab's view model: the event list of [EventTabViewModel] (device, day, event type,
 * edit mode), started on the given repository, and the actions of the tab's toolbar, calendar and
 * edit-mode buttons.
 */
class MsgTabViewModel(eventRepository: EventRepository) : EventTabViewModel() {

    init {
        mEventRepository = MockUtils.getEventRepo(eventRepository)
    }

    /**
     * Loads the page each time the tab's owner starts (the tab shown, the app back in front).
     */
    val playLifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            viewModelScope.launch(Dispatchers.IO) {
                refreshPage()
            }
        }
    }

    /**
     * Fetches the device list again (the first device is chosen while none is), the chosen
     * device's event types for the filter if it has none yet, then the events of the chosen day.
     */
    suspend fun refreshPage() {
        refreshDeviceList()
        if (mixEventListModelState.value.selectedDevice == null) {
            selectFirstDevice()
        }
        getEventTypeListIfEmpty()
        refreshPosts()
    }

    fun onToolBarAction(state: EventToolBarState, showEventFilterDropDown: MutableState<Int>) {
        ToolBarStateHandler(this, showEventFilterDropDown)(state)
    }

    fun onEditBottomAction(item: BottomSheetItem) {
        AlertMsgItemClickHandler(this)(item)
    }

    fun onCalendarDateClick(date: LocalDate) {
        CalendarDateSelectHandler(this)(date)
    }

    companion object {
        fun provideFactory(eventRepository: EventRepository): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return MsgTabViewModel(eventRepository) as T
                }
            }
        }
    }
}
