/*
 * Only isTail has a default, false; the index and every string field must be supplied.
 */
package com.fenberix.main.msg.data

data class EventBean(
	val isTail: Boolean = false,
	val index: Int,
	val deviceId: String,
	val timeStr: String,
	val desc: String,
	val imgUrl: String,
)
