/*
 * Click handler that opens a cloud storage page for one device through AcmeRouter. It opens the
 * status page when the device's extendInfo flag is "1", and otherwise the cloud service page.
 */
package com.fenberix.player.biz.live.landscape

import com.acme.service.MALLHost
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.util.EnvUtils

class CloudStorageClick(private val device: JSONObject) : () -> Unit {
    override fun invoke() {
        val extendInfo = device.getJSONObject("extendInfo")
        // A missing extendInfo gives null here, which fails the comparison and falls through to
        // the service page URL.
        if (extendInfo?.getString("cloudStorageFlag") == "1") {
            AcmeRouter.go(EnvUtils.getCurrentEnv().MALLHost + "/cloudservicestatus?deviceId=" + device.getString("id"))
        } else {
            AcmeRouter.go(EnvUtils.getCurrentEnv().MALLHost + "/cloudservice?type=cloudstorage&deviceId=" + device.getString("id"))
        }
    }
}
