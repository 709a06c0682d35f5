/*
 * Holds the screen state for the event list: edit selection, loading and cancel flags, devices,
 * errors, progress and the item being played. fromString rebuilds a partial state from fastjson
 * text; only the event list and the selected device's iotId are restored, and every other field
 * keeps its default. toUiState turns the state into one of two EventUIState variants, chosen by
 * whether msgList is empty.
 */
package com.fenberix.main.msg.data

import com.acme.service.DeviceBean
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Immutable snapshot, so a change is made by building a new instance, for example with the
 * data-class copy.
 */
data class EventMixModelState(
        //编辑模式
        val selectSizeInEditModel: Int = 0,
        val eventListModel: EventListModel = EventListModel(),
        val isLoading: Boolean = false,
        val inEdit: Boolean = false,
        val cancelLongTimeOperation: Boolean = false,
        val deviceList: List<DeviceBean> = mutableListOf(),
        val selectedDevice: DeviceBean? = null,
        val errorMessages: List<ErrorMessage> = listOf(),
        val allListItemSelected: Boolean = false,
        val toolbarCheckBoxSelected: ToolbarSelectAllState = ToolbarSelectAllState(false, false),
        val operationProgress: OperationProgress = DownLoadProgress(-1f),
        val showCancelDialog: Boolean = false,
        val currentPlay: EditableEventBean? = null
) {
        companion object {
                /**
                 * Any exception while parsing, including a missing or null "eventListModel" or
                 * "msgList", falls through to the catch block.
                 */
                fun fromString(input: String): EventMixModelState {
                        return try {
                                val mixJson = JSONObject.parseObject(input)

                                EventMixModelState(
                                        eventListModel = eventListModel(mixJson),
                                        selectedDevice = if (mixJson.getJSONObject("selectedDevice") == null) null else cameraDevice(mixJson)
                                )

                        } catch (e: Exception) {
                                // On failure the whole state is reset to defaults instead of a
                                // partly filled one being returned.
                                e.printStackTrace()
                                EventMixModelState()
                        }

                }

                private fun cameraDevice(mixJson: JSONObject): DeviceBean {
                        val selectedDeviceJson = mixJson.getJSONObject("selectedDevice")
                        // If "selectedDevice" is absent, selectedDeviceJson is null and this
                        // throws, so fromString checks for it before calling.
                        val cameraDeviceIotId = selectedDeviceJson.getString("iotId")
                        // The rebuilt device carries only iotId, and every other DeviceBean field
                        // stays at whatever the no-argument constructor sets.
                        val selectedDevice = DeviceBean()
                        selectedDevice.iotId = cameraDeviceIotId
                        return selectedDevice

                }

                /**
                 * getIntValue and getBooleanValue give 0 and false for absent keys. getLong gives
                 * a nullable Long, so a missing "selectedDate" fails when it is passed to the
                 * non-null parameter, and fromString then returns the default state.
                 */
                private fun eventListModel(mixJson: JSONObject): EventListModel {
                        val eventListModelJson = mixJson.getJSONObject("eventListModel")
                        val msgListJsonArray: JSONArray = eventListModelJson.getJSONArray("msgList")
                        val msgListSize = eventListModelJson.getIntValue("msgListSize")
                        val hasNextEventList = eventListModelJson.getBooleanValue("hasNextEventList")
                        val lastRequestPage = eventListModelJson.getIntValue("lastRequestPage")
                        val selectedDate = eventListModelJson.getLong("selectedDate")

                        val msgList = mutableListOf<EditableEventBean>()

                        // Elements that are not JSON objects are skipped silently, so msgList can
                        // end up shorter than the stored msgListSize.
                        for (msgJson in msgListJsonArray) {
                                if (msgJson is JSONObject) {
                                        val desc = msgJson.getString("desc")
                                        val imgUrl = msgJson.getString("imgUrl")
                                        val timeStr = msgJson.getString("timeStr")
                                        val eventId = msgJson.getString("eventId")
                                        val preEventId = msgJson.getString("preEventId")
                                        msgList.add(EditableEventBean(preEventId = preEventId,
                                                eventId = eventId,
                                                desc = desc, imgUrl = imgUrl, timeStr = timeStr))
                                }
                        }

                        // filterEventType, eventTypeList and dayUnderDotsListMap are not read, so
                        // they take the defaults ALL, an empty list and an empty map.
                        return EventListModel(msgList = msgList, msgListSize = msgListSize, hasNextEventList = hasNextEventList, lastRequestPage = lastRequestPage, selectedDate = selectedDate)


                }
        }

        /**
         * An empty msgList gives NoEvent, which drops the edit selection, list size, selected date
         * and currentPlay. Any other list gives HasEvent, which carries them all.
         */
        fun toUiState(): EventUIState {
                return if (eventListModel.msgList.isEmpty()) {
                        //无消息
                        EventUIState.NoEvent(isLoading = isLoading, toolbarCheckBoxSelected = toolbarCheckBoxSelected,
                                errorMessages = errorMessages, filterEventType = eventListModel.filterEventType, selectedDevice = selectedDevice, deviceList = deviceList, operationProgress = operationProgress, eventTypeList = eventListModel.eventTypeList)
                } else {
                        EventUIState.HasEvent(selectSizeInEditModel = selectSizeInEditModel, inEdit = inEdit, msgList = eventListModel.msgList, filterEventType = eventListModel.filterEventType,
                                msgListSize = eventListModel.msgListSize, isLoading = isLoading, errorMessages = errorMessages, toolbarCheckBoxSelected = toolbarCheckBoxSelected, operationProgress = operationProgress, selectedDevice = selectedDevice,
                                deviceList = deviceList, eventTypeList = eventListModel.eventTypeList, selectDate = eventListModel.selectedDate, currentPlay = currentPlay)

                }
        }
}
