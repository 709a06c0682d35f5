/*
 * Integer codes for event kinds, fitting the Int eventType field of EventRequestParams.
 */
package com.fenberix.main.msg.data

object EventType {
    const val TYPE_THINGS_MOVE = 1
    const val TYPE_PEOPLE_MOVE = 3
    const val TYPE_CAMERA_COVERED = 10010
}
