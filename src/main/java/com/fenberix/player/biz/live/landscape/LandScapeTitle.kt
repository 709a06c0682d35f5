/*
 * Draws the top overlay of a landscape live-video player inside a ConstraintLayout: a tappable row
 * with back arrow, device name, Wi-Fi icon and battery, a bit-rate label, an optional
 * video-quality badge, and share or setting icons. Device properties and bit rate are collected
 * from LivePlayerViewModel flows with collectAsState, so the overlay recomposes when either
 * changes. The device JSONObject, checked through DeviceUtil, decides whether a share icon or a
 * share tip appears and whether the setting icon appears. The back, share and setting lambdas run
 * only when their items are tapped.
 */
package com.fenberix.player.biz.live.landscape

import android.text.TextUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.ldp
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.NORMAL_TITLE_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.core.LiveBattery
import com.fenberix.player.util.DeviceUtil

/**
 * Lays out the landscape header; remainBattery and charge go straight to LiveBattery, and
 * videoQualityName only matters when the device reports auto video quality.
 */
@Composable
fun LandShowPop(
    videoQualityName: String? = "",
    device: JSONObject,
    modifier: Modifier,
    back: () -> Unit,
    deviceName: String?,
    share: () -> Unit,
    setting: () -> Unit,
    remainBattery: Int,
    buffering: Boolean = true,
    charge: Boolean = false,
    viewModel: LivePlayerViewModel,
) {
    ConstraintLayout(modifier) {
        // Each ref names one constrained child; title and settingItem also act as anchors, since
        // the bit-rate box follows the title's end, the share tip sits under the title, and the
        // share icon sits left of the setting icon.
        val (title, shareItem, settingItem, shareTip, bitRateLayout, videoQualityLayout) = createRefs()
        val deviceStatus by viewModel.deviceProperties.collectAsState()
        // A missing WiFiRSSI object yields -1, which later hides the signal icon entirely.
        val wifiRssi = deviceStatus.getJSONObject("WiFiRSSI")?.getIntValue("value") ?: -1

        // The whole row, not just the arrow, triggers back.
        Row(
            Modifier
                .constrainAs(title) {
                    top.linkTo(parent.top, 70.sdp)
                    start.linkTo(parent.start, 90.sdp)
                }
                .clickableWithoutIndication(back),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                modifier = Modifier
                    .padding(start = 20.sdp, end = 26.sdp)
                    .width(20.sdp)
                    .height(40.sdp),
                painter = painterResource(id = R.drawable.common_back),
                contentDescription = null
            )

            // Width is capped at 400.ldp with one ellipsized line, so a long device name cannot
            // push the Wi-Fi and battery items off the row.
            Text(
                modifier = Modifier.widthIn(
                    min = 0.sdp,
                    max = 400.ldp
                ),
                text = deviceName ?: "",
                color = Color.White,
                fontSize = NORMAL_TITLE_FONT,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            Spacer(modifier = Modifier.width(10.sdp))
            // -1 marks no reading, so no icon is drawn.
            if (wifiRssi != -1) {
                Image(
                    modifier = Modifier
                        .height(18.sdp)
                        .width(24.sdp),
                    painter = painterResource(
                        id = when (wifiRssi) {
                            // Level 0 picks the weak icon and 1 the mid icon; any other value, for
                            // example 2 or 5, falls to the strong icon.
                            0 -> {
                                R.drawable.wifi_rffi_weak
                            }

                            1 -> {
                                R.drawable.wifi_rffi_mid
                            }

                            else -> {
                                R.drawable.wifi_rffi_strong
                            }
                        }
                    ),
                    contentDescription = null
                )
            }
            Spacer(modifier = Modifier.width(20.sdp))
            LiveBattery(progress = remainBattery, charge = charge)
        }
        // The box is always placed; only its text depends on the bit rate.
        Box(
            Modifier.constrainAs(bitRateLayout) {
                top.linkTo(parent.top, 70.sdp)
                // Because it links to title.end, this label moves right as the device name grows,
                // up to the name's width cap.
                start.linkTo(title.end, 10.sdp)
            }) {
            val bitRate by viewModel.bitRate.collectAsState()
            // An empty bit rate leaves the box empty rather than removing it.
            if (!TextUtils.isEmpty(bitRate)) {
                Text(
                    text = bitRate,
                    color = Color.White,
                    fontSize = SMALL_FONT
                )
            }
        }
        // TextUtils.isEmpty treats null as empty, so inside this branch videoQualityName is
        // non-null and non-empty.
        if (!TextUtils.isEmpty(videoQualityName) && DeviceUtil.isDeviceAutoVideoQuality(deviceStatus)) {
            Box(
                modifier = Modifier
                    .width(81.sdp)
                    .height(44.sdp)
                    .border(
                        BorderStroke(1.sdp, Color.White),
                        shape = RoundedCornerShape(10.sdp)
                    )
                    .constrainAs(videoQualityLayout) {
                        top.linkTo(parent.top, 70.sdp)
                        // Positioned from the parent's right edge, 340.sdp in, which places it to
                        // the left of the setting icon at 170.sdp.
                        end.linkTo(parent.end, 340.sdp)
                    }, contentAlignment = Alignment.Center
            ) {
                Text(
                    text = videoQualityName.toString(),
                    color = Color.White,
                    fontSize = SMALL_FONT,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Owned devices get the share icon; the branch at 170 is the exact opposite check, so
        // exactly one of share icon or share tip is shown.
        if (DeviceUtil.isDeviceOwned(device)) {
            Image(
                modifier = Modifier
                    .width(40.sdp)
                    .height(40.sdp)
                    .constrainAs(shareItem) {
                        top.linkTo(parent.top, 70.sdp)
                        // Sits 60.sdp left of the setting icon, so its position depends on where
                        // settingItem is placed.
                        end.linkTo(settingItem.start, 60.sdp)
                    }
                    .clickableWithoutIndication(share),
                painter = painterResource(id = R.drawable.landscape_live_share),
                contentDescription = null
            )
        }

        // Non-owned devices show a pill-shaped tip under the title instead of a share action.
        if (!DeviceUtil.isDeviceOwned(device)) {
            Box(
                modifier = Modifier
                    .height(30.dp)
                    .border(
                        BorderStroke(1.dp, Color(0xFF909090)),
                        shape = RoundedCornerShape(15.dp)
                    )
                    .background(
                        Color(0x96000000),
                        shape = RoundedCornerShape(15.dp)
                    )
                    .constrainAs(shareTip) {
                        start.linkTo(parent.start, 90.sdp)
                        top.linkTo(title.bottom, 25.sdp)
                    }
                    .padding(horizontal = 10.sdp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        modifier = Modifier.size(10.dp),
                        painter = painterResource(id = R.drawable.live_device_share),
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(
                        text = stringResource(id = R.string.live_play_device_share_tip),
                        color = Color(0xFFF5F5F9),
                        fontSize = MENU_SMALL_FONT
                    )
                }
            }
        }

        // The setting icon appears only when DeviceUtil reports the device as controllable.
        if (DeviceUtil.isDeviceCanControl(device)) {
            Image(
                modifier = Modifier
                    .width(42.sdp)
                    .height(36.sdp)
                    .constrainAs(settingItem) {
                        top.linkTo(parent.top, 70.sdp)
                        // 170.sdp from the right edge; the share icon and quality badge are laid
                        // out relative to this spot.
                        end.linkTo(parent.end, 170.sdp)
                    }
                    .clickableWithoutIndication(setting),
                painter = painterResource(id = R.drawable.live_landscape_setting),
                contentDescription = null
            )
        }
    }
}
