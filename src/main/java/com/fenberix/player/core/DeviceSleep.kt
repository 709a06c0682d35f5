/*
 * Two composables draw a full-screen black panel for a sleeping device, one laid out for landscape
 * and one for portrait. Both stack the same image, a tip string and spacers, with all sizes passed
 * through getSdp. The tip is picked by DeviceUtil.isDeviceCanControl(device). Only the landscape
 * version can show a power-on button, and only when that same check passes; tapping it calls the
 * caller's turnPowerOn.
 */
package com.fenberix.player.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.NORMAL_TITLE_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.player.R
import com.fenberix.player.util.DeviceUtil

/**
 * @Description 设备已休眠
 */
@Composable
fun LandDeviceSleep(modifier: Modifier, device: JSONObject, turnPowerOn: () -> Unit) {
    // The caller's modifier comes first in the chain, so its constraints apply before fillMaxSize.
    // The black background is added after fillMaxSize, so it covers the whole area.
    Box(
        modifier = modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The column centers its children, so the start padding of 116 pushes the drawn image
            // right of center by about half that amount.
            Image(
                painter = painterResource(R.drawable.live_device_sleep),
                contentDescription = null,
                modifier =
                    Modifier.padding(start = getSdp(116)).width(getSdp(207))
                        .height(getSdp(160)),
            )
            Spacer(modifier = Modifier.height(getSdp(30)))
            // Controllable devices get live_device_power_off_tip and all others get
            // live_device_power_share_off_tip, so the text always matches whether the button below
            // is shown.
            Text(
                text =
                    stringResource(
                        if (DeviceUtil.isDeviceCanControl(device)) {
                            R.string.live_device_power_off_tip
                        } else {
                            R.string.live_device_power_share_off_tip
                        },
                    ),
                modifier = Modifier.padding(horizontal = getSdp(36), vertical = getSdp(14)),
                color = Color.White,
                fontSize = NORMAL_TITLE_FONT,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(getSdp(78)))

            // The check runs again here rather than reusing the tip's result. Both run in the same
            // composition with the same device, so the button and the tip stay consistent.
            if (DeviceUtil.isDeviceCanControl(device)) {
                // Border and background use the same rounded shape, so the white outline follows
                // the dark fill exactly.
                Box(
                    modifier =
                        Modifier.width(getSdp(386)).height(getSdp(96))
                            .border(
                                1.dp,
                                Color(0xFFFFFFFF),
                                RoundedCornerShape(getSdp(71)),
                            )
                            .background(Color(0xFF080705), RoundedCornerShape(getSdp(71)))
                            .clickableWithoutIndication {
                                // The screen itself does nothing on a tap beyond calling the
                                // callback. Any power request and any state change after it belong
                                // to the caller.
                                turnPowerOn.invoke()
                            },
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.live_sleep_power),
                            contentDescription = null,
                            modifier = Modifier.width(getSdp(32)).height(getSdp(32)),
                        )
                        Spacer(modifier = Modifier.width(getSdp(21)))
                        Text(
                            text = stringResource(R.string.live_power_on),
                            color = Color.White,
                            fontSize = NORMAL_TITLE_FONT,
                        )
                    }
                }
            }
        }
    }
}

/**
 * @Description 设备已休眠
 */
@Composable
fun PortraitDeviceSleep(
    device: JSONObject = JSONObject(),
    modifier: Modifier,
    turnPowerOn: () -> Unit,
) {
    // device defaults to a new empty JSONObject, so callers may leave it out. The tip then depends
    // on how isDeviceCanControl treats an object with no fields. No power button is drawn here in
    // either case.
    Box(
        modifier = modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        // Unlike landscape, the children align to the start and the column is pushed down by 85.
        // The tip text here also has no centered TextAlign.
        Column(
            modifier = Modifier.padding(top = getSdp(85)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Image(
                painter = painterResource(R.drawable.live_device_sleep),
                contentDescription = null,
                modifier =
                    Modifier.padding(start = getSdp(116)).width(getSdp(207)).height(getSdp(160)),
            )
            Spacer(modifier = Modifier.height(getSdp(30)))
            Text(
                text =
                    stringResource(
                        if (DeviceUtil.isDeviceCanControl(device)) {
                            R.string.live_device_power_off_tip
                        } else {
                            R.string.live_device_power_share_off_tip
                        },
                    ),
                modifier = Modifier.padding(horizontal = getSdp(36), vertical = getSdp(14)),
                color = Color.White,
                fontSize = NORMAL_TITLE_FONT,
            )

            // Nothing follows this spacer, but it still adds 78 to the height of the column that
            // the Box centers. That lifts the image and tip by about 39 compared with leaving it
            // out.
            Spacer(modifier = Modifier.height(getSdp(78)))
        }
    }
}
