/*
 * Immutable value holding a system message's title, description, time text and icon string.
 */
package com.fenberix.main.msg

data class SystemMsgBean(
    val title: String,
    val desc: String,
    val timeStr: String,
    val icon: String
)
