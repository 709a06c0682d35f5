// Stands in for the message endpoints of the app's REST backend: the alarm types the message tab filters events by.
// (The tab's device list, /user/api/v2/deviceAndStorage, is answered from the device store in DeviceRoutes.kt.)
package backend

import cloud.ALARM_TYPES
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

internal fun BackendServer.messageRoutes() {
    // The alarm types of the cameras, as the event filter lists them (the IoT cloud's event types).
    route("/user/api/v1/getAlarmTypeList", behind = true) {
        JSONArray(ALARM_TYPES.map { (type, name) -> JSONObject(true).fluentPut("alarmType", type).fluentPut("alarmName", name) })
    }
}
