/*
 * Holds a fixed lookup from route strings to analytics event names; a route without an entry gives
 * null from maps.
 */
package com.fenberix.core.analytics

import com.fenberix.constant.URLConstant

object RouteMobMap {
    val maps = hashMapOf<String, String>().apply {
        put("/DeviceMainSetting/Page?scene=SMARTCHECK", "cm.cameraset.0.detectionset")
        put(URLConstant.ALARM_CHART, "cm.report.0.0")
    }
}
