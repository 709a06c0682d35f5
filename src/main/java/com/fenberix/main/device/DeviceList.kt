/*
 * Draws a lazy list of devices, each row backed by one JSON object from datas. A row loads its
 * cached picture by bindId and gets three callbacks: open, share and settings. Each callback
 * chooses its destination from the object's deviceSource string, "1" or "0". Any other value, or a
 * missing one, makes that callback do nothing.
 */
package com.fenberix.main.device

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.acme.service.CacheService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.constant.URLConstant
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.router.AcmeRouter
import com.fenberix.lib.Logger

@Composable
fun DeviceList(datas: List<JSONObject>, modifier: Modifier) {
    // This log runs each time DeviceList recomposes, not once per screen.
    Logger.info("DeviceList", "DeviceList")
    LazyColumn(modifier = modifier) {
        // The row count is read when the lazy content is built, so rows follow the list passed in
        // on each recomposition.
        val size = datas.size
        items(size) {
            // The cache service is looked up again for every row that is composed.
            val service: CacheService = ARouter.getInstance().navigation(CacheService::class.java)
            // A missing bindId becomes an empty key for loadBitmap rather than null.
            DeviceItem(
                service.loadBitmap(datas.get(it).getString("bindId") ?: ""), datas.get(it),
                click = {
                    if ((datas.get(it).getString("deviceSource") == "1")) {
                        // For source "1", the whole device object goes to the player as a JSON
                        // string under "device".
                        ARouter.getInstance().build("/fenrofenLivePlay/activity")
                            .withString(
                                "device",
                                JSON.toJSONString(datas.get(it))
                            ).navigation()
                    } else if ((datas.get(it).getString("deviceSource") == "0")) {
                        // For source "0", the same JSON extra goes to a different player route.
                        ARouter.getInstance().build("/livePlayer/activity")
                            .withString(
                                "device",
                                JSON.toJSONString(datas.get(it))
                            ).navigation()
                    }
                },
                share = {
                    if ((datas.get(it).getString("deviceSource") == "1")) {
                        // For source "1", sharing opens the device settings activity with route
                        // "share" instead of a share URL.
                        ARouter.getInstance().build("/fenrofenDeviceSettings/activity")
                            .withString(
                                "deviceId",
                                datas.get(it).getString("id")
                            )
                            .withString("iotId", datas.get(it).getString("iotId"))
                            .withString("route", "share")
                            .navigation()
                    } else if ((datas.get(it).getString("deviceSource") == "0")) {
                        // Only source "0" records a share analytics event.
                        Mobclicker.onEvent("cm.live.video.share")
                        // The share URL is built by plain string concatenation. iotId is read with
                        // get, so any stored type turns into text here, and a null turns into
                        // "null".
                        AcmeRouter.go(
                            URLConstant.SHARE_DEVICE
                                    + "?deviceId=" + datas.get(it).getString("id")
                                    + "&iotId=" + datas.get(it).get("iotId")
                        )
                    }
                }, setting = {
                    if ((datas.get(it).getString("deviceSource") == "0")) {
                        // Here source "0" is tested first, the reverse of the other two callbacks.
                        // The result is the same, because the two branches cannot both match.
                        ARouter.getInstance().build("/DeviceMainSetting/Page")
                            .withString(
                                "deviceId",
                                datas.get(it).getString("id")
                            )
                            .withString("iotId", datas.get(it).getString("iotId"))
                            .withString("device", datas.get(it).toJSONString())
                            .navigation()
                    } else if ((datas.get(it).getString("deviceSource") == "1")) {
                        // This is the same settings activity that the share callback uses, but
                        // without the "share" route and with the full device JSON.
                        ARouter.getInstance().build("/fenrofenDeviceSettings/activity")
                            .withString(
                                "deviceId",
                                datas.get(it).getString("id")
                            )
                            .withString("iotId", datas.get(it).getString("iotId"))
                            .withString("device", datas.get(it).toJSONString())
                            .navigation()
                    }
                }
            )
        }

    }
}
