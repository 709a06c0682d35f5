/*
 * Wraps a list of EventBean values as one immutable message-list payload.
 */
package com.fenberix.main.msg.data

data class MsgListData(val eventBeanList: List<EventBean>)
