/*
 * Holds the state of one paged event list: the loaded events, their count, whether another page
 * exists, the last page requested, the active filter, the selected day's start time, the available
 * filter types, and a map of strings keyed by string. copyFrom gives a copy with its own msgList,
 * and equals and hashCode are written by hand over all eight fields.
 */
package com.fenberix.main.msg.data

import com.fenberix.aliyun.iot.util.DateUtil

data class EventListModel(
        val msgList: MutableList<EditableEventBean> = ArrayList(),
        val msgListSize: Int = 0,
        val hasNextEventList: Boolean = false,
        val lastRequestPage: Int = -1,
        val filterEventType: EventFilterType = EventFilterType.ALL,
        val selectedDate: Long = DateUtil.getTodayStartTime(),
        val eventTypeList: MutableList<EventFilterType> = ArrayList(),
        val dayUnderDotsListMap: MutableMap<String, String> = LinkedHashMap()
) {
        companion object {
                /**
                 * Only msgList is copied into a new list. dayUnderDotsListMap is the same map
                 * instance as the source's, and eventTypeList is not passed, so the copy starts
                 * with a new empty list.
                 */
                fun copyFrom(source: EventListModel): EventListModel {
                        val newList = mutableListOf<EditableEventBean>()
                        newList.addAll(source.msgList)
                        return EventListModel(newList, source.msgListSize, source.hasNextEventList, source.lastRequestPage,
                                source.filterEventType, source.selectedDate, dayUnderDotsListMap = source.dayUnderDotsListMap)
                }
        }

        /**
         * msgList, eventTypeList and dayUnderDotsListMap are compared by hashCode only, while
         * every other field is compared by value.
         */
        override fun equals(other: Any?): Boolean {
                if (other === this) return true
                if (other !is EventListModel) return false
                if (this.msgListSize != other.msgListSize) return false
                if (selectedDate != other.selectedDate) return false
                if (lastRequestPage != other.lastRequestPage) return false
                if (filterEventType != other.filterEventType) return false
                if (selectedDate != other.selectedDate) return false
                if (hasNextEventList != other.hasNextEventList) return false
                if (msgList.hashCode() != other.msgList.hashCode()) return false
                if (eventTypeList.hashCode() != other.eventTypeList.hashCode()) return false
                if (dayUnderDotsListMap.hashCode() != other.dayUnderDotsListMap.hashCode()) return false
                return true
        }

        /**
         * Standard 31-multiplier fold over all eight fields, with the Boolean mapped to 1 or 0;
         * for example, a list hash of 0 and a msgListSize of 3 give 31*0+3 = 3 before the next
         * field is folded in.
         */
        override fun hashCode(): Int {
                var result = msgList.hashCode()
                result = 31 * result + msgListSize
                result = 31 * result + (if (hasNextEventList) 1 else 0)
                result = 31 * result + lastRequestPage
                result = 31 * result + filterEventType.hashCode()
                result = 31 * result + selectedDate.hashCode()
                result = 31 * result + eventTypeList.hashCode()
                result = 31 * result + dayUnderDotsListMap.hashCode()
                return result
        }


}
