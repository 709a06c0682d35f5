/*
 * Renders a narrow translucent side panel with an alarm-ring entry and, for device owners, a cloud
 * entry. The ring state is read once per composition from the device properties. Neither entry
 * changes anything itself: the ring entry asks the caller to show a dialog for the opposite state,
 * and the cloud entry just calls goCloud.
 */
package com.fenrofen.live.landscape

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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
    showAlarmRingDialog: (Boolean) -> Unit,
    goCloud: () -> Unit,
    deviceOwner: Boolean = true
) {
    // Null properties, a missing AlarmRingSwitch object or any value other than "1" all count as
    // off. For example, "0" or null gives false, so the closed icon shows and a tap calls
    // showAlarmRingDialog(true).
    val ringSwitch = deviceProperties?.getJSONObject("AlarmRingSwitch")?.getString("value") == "1"
    Box(
        modifier = modifier
            .fillMaxHeight()
            .width(207.sdp)
            .background(Color(0x96000000)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BottomMenu(
                if (ringSwitch) R.drawable.landscape_live_alarmring_open else R.drawable.landscape_live_alarmring_close,
                42.sdp,
                46.sdp,
                stringResource(R.string.land_live_menu_baojinglingsheng),
                action = {
                    showAlarmRingDialog(!ringSwitch)
                }
            )
            // deviceOwner defaults to true, so a caller must pass false to hide both the spacer
            // and the cloud entry.
            if (deviceOwner) {
                Spacer(modifier = Modifier.height(83.sdp))
                BottomMenu(
                    R.drawable.live_landscape_cloud,
                    53.sdp,
                    40.sdp,
                    stringResource(R.string.land_live_menu_cloud),
                    action = {
                        goCloud()
                    }
                )
            }
        }
    }
}
