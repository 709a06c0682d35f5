/*
 * Describes the state of an event list screen as one interface with two data-class variants, one
 * without a list and one carrying the list with its playback, date and edit-mode selection data.
 * Readers can use the shared properties directly and check which variant they have to reach the
 * list fields.
 */
package com.fenberix.main.msg.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.acme.service.DeviceBean
import com.fenberix.aliyun.iot.util.DateUtil

/**
 * Properties present on both variants, so they stay readable without casting.
 */
interface EventUIState {
    val isLoading: Boolean
    val inEdit: Boolean
    val toolbarCheckBoxSelected: ToolbarSelectAllState
    val errorMessages: List<ErrorMessage>

    val filterEventType: EventFilterType
    val selectedDevice: DeviceBean?
    val msgListSize: Int
    val deviceList: List<DeviceBean>
    val eventTypeList: List<EventFilterType>
    val operationProgress: OperationProgress

    data class NoEvent(
        override val isLoading: Boolean,
        override val inEdit: Boolean = false,
        override val toolbarCheckBoxSelected: ToolbarSelectAllState = ToolbarSelectAllState(false, false),
        override val errorMessages: List<ErrorMessage>,
        override val filterEventType: EventFilterType = EventFilterType.ALL,
        override val selectedDevice: DeviceBean? = null,
        override val msgListSize: Int = 0,
        override val deviceList: List<DeviceBean>,
        override val eventTypeList: List<EventFilterType>,
        override val operationProgress: OperationProgress
    ) : EventUIState

    /**
     * Building this variant without selectDate calls DateUtil.getTodayStartTime() again for each
     * new instance.
     */
    data class HasEvent(
        val msgList: List<EditableEventBean>,
        val currentPlay: EditableEventBean? = null,
        val selectDate: Long = DateUtil.getTodayStartTime(),
        val selectSizeInEditModel: Int = 0,
        override val operationProgress: OperationProgress,
        override val filterEventType: EventFilterType = EventFilterType.ALL,
        override val isLoading: Boolean,
        override val inEdit: Boolean = false,
        override val selectedDevice: DeviceBean? = null,
        override val msgListSize: Int = 0,
        override val toolbarCheckBoxSelected: ToolbarSelectAllState = ToolbarSelectAllState(false, false),
        override val errorMessages: List<ErrorMessage>,
        override val deviceList: List<DeviceBean>,
        override val eventTypeList: List<EventFilterType>
    ) : EventUIState {
        /**
         * Because it is declared in the body, this state is left out of equals, hashCode and copy,
         * and a copy starts again from currentPlay. Compose code that reads it is recomposed when
         * it is reassigned.
         */
        var currentPlayInfo: EditableEventBean? by mutableStateOf(currentPlay)
    }
}
