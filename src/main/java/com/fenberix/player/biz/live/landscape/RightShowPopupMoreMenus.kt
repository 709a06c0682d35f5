/*
 * Builds a narrow landscape side menu: it reads the alarm ring switch from the device property
 * JSON, shows an item whose icon reflects that state, and shows a cloud item below a spacer only
 * for owners. Taps are not handled here; each item forwards to a callback from the caller.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.sdp

@Composable
fun RightShowPopupMoreMenus(
    modifier: Modifier,
    deviceProperties: JSONObject?,
    showAlarmRingDialog : (Boolean)-> Unit,
    goCloud : ()-> Unit ,
    deviceOwner : Boolean = true
) {

    // A missing properties object, a missing AlarmRingSwitch entry or a null value all fall back
    // to an empty string, which counts as off.
    val currentStatus = deviceProperties?.getJSONObject("AlarmRingSwitch")?.getString("value") ?: ""
    val isOpen = currentStatus == "1"
    Box(
        modifier = modifier
            .fillMaxHeight()
            .width(207.sdp)
            .background(Color(0x96000000)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BottomMenu(
                if (isOpen) R.drawable.landscape_live_alarmring_open else R.drawable.landscape_live_alarmring_close,
                42.sdp,
                46.sdp,
                stringResource(R.string.land_live_menu_baojinglingsheng),
            ) {
                // Passes the requested new state, so a tap while on sends false and a tap while
                // off sends true.
                showAlarmRingDialog(!isOpen)
            }
            // deviceOwner defaults to true, so the spacer and cloud item appear unless a caller
            // passes false.
            if (deviceOwner) {
                Spacer(Modifier.height(83.sdp))
                BottomMenu(
                    R.drawable.live_landscape_cloud,
                    53.sdp,
                    40.sdp,
                    stringResource(R.string.land_live_menu_cloud),
                ) {
                   goCloud()
                }
            }
        }

    }
}
