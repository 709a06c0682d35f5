/*
 * Builds a MsgListData holding two hard-coded EventBean entries whose text fields end with the
 * loop index 0 or 1.
 */
package com.fenberix.main.msg.data

fun getMockData(): MsgListData {
    val list = mutableListOf<EventBean>()
    for (i in 0..1) {
        list.add(EventBean(false, i, "a2+$i", "今日12:10:40:$i", "书架物体掉落，请注意安全 $i", "http://seopic.699pic.com/photo/50055/3872.jpg_wh1200.jpg"))
    }
    return MsgListData(list)
}
