/*
 * Models one editable message-list row, built from a DeviceEvent by convertFrom, which turns null
 * fields into empty defaults and reads two values from the event's JSON payload. Selection and
 * playback are Compose state, so changing them recomposes the UI. Equality and hashing use only
 * type and eventId, so the same event compares equal whatever its edit or selection state.
 */
package com.fenberix.main.msg.data

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.acme.service.fenrofen.data.ACMEDeviceAlarmMessage
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.util.DateUtil
import java.util.Date
import kotlin.jvm.JvmStatic

data class EditableEventBean(
	val type: EditableEventBeanType = EditableEventBeanType.NORMAL,
	var inEditModel: Boolean = false,

	private val selected: Boolean = false,

	var withPreRoll: Boolean = false,

	var desc: String = "",

	var imgUrl: String = "",

	var timeStr: String = "",
	var preTimeStr: String = "",

	var eventId: String = "",
	var preEventId: String? = null,

	var eventType: Int = -1,
	var customEventId: String = "",
	val nickName: String = "",
	val eventTime: Date? = null,
	val iotId: String = "",
	val picUrl: String = "",

	var fenroFenPicUrl: MutableState<String> = mutableStateOf(""),

	var fenroFenMsgObj: ACMEDeviceAlarmMessage? = null,
) {

	// Observable selection state, seeded from the constructor's selected flag
	var selectedMutableState by mutableStateOf(selected)

	/**
	 * Declared in the class body, so copy() and toString leave it out: a copy starts at false, and
	 * selectedMutableState in a copy starts from the constructor's selected value, not the current
	 * one.
	 */
	var playingMutableState: Boolean by mutableStateOf(false)

	/**
	 * Uses the same two fields as equals, so equal beans always hash alike.
	 */
	override fun hashCode() = 31 * type.hashCode() + eventId.hashCode()
	override fun equals(other: Any?): Boolean
	{
		if (other === this) return true
		if (other !is EditableEventBean) return false
		return this.type == other.type && this.eventId == other.eventId
	}

	companion object
	{
		@JvmStatic
		fun convertFrom(netItem: DeviceEvent, nickName: String, iotId: String, picUrl: String): EditableEventBean
		{
			return EditableEventBean(
				desc 				= netItem.eventDesc ?: "",
				imgUrl 				= netItem.eventPicThumbUrl ?: "",
				timeStr 			= DateUtil.getFormatHHmm(netItem.eventTime ?: Date()),
				eventId 			= netItem.eventId ?: "",
				preEventId 			= netItem.preEventId,
				eventType 			= netItem.eventType,
				customEventId		= getCustomEventIdFromJson(netItem.eventData),
				eventTime 			= netItem.eventTime,
				withPreRoll			= isPreRollEvent(netItem.eventData),
				nickName 			= nickName,
				iotId 				= iotId,
				picUrl 				= picUrl,
				fenroFenMsgObj			= netItem.customData,
			)
		}

		private fun getCustomEventIdFromJson(input: String?): String
		{
			try {
				// Reads eventData.eventID nested in the payload; a null or malformed input or a
				// missing eventData object throws, and the catch returns an empty string.
				return JSONObject.parseObject(input).getJSONObject("eventData").getString("eventID")
			} catch (e: Exception) {
				e.printStackTrace()
				return ""
			}
		}

		private fun isPreRollEvent(input: String?): Boolean
		{
			try {
				// For example {"eventData":{"videoType":"VideoWithPreroll"}} gives true; any other
				// value or a parse failure gives false.
				return JSONObject.parseObject(input).getJSONObject("eventData").getString("videoType").equals("VideoWithPreroll")
			} catch (e: Exception) {
				e.printStackTrace()
				return false
			}
		}
	}
}
