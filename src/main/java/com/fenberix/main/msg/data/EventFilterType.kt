/*
 * A new filter starts at type -1 with an empty name, while ALL uses type 0.
 */
package com.fenberix.main.msg.data

class EventFilterType
{
	var alarmType: Int = -1
	var alarmName: String = ""

	companion object
	{
		val ALL =
			EventFilterType().apply {
				alarmType = 0
				alarmName = "全部事件"
			}
	}
}
