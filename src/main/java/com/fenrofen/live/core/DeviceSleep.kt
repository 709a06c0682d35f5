/*
 * Renders a full-screen black placeholder for a sleeping camera device, in a landscape and a
 * portrait variant. Each stacks a sleep illustration and a message string. When
 * DeviceUtil.isDeviceCanControl accepts the given device JSON, it adds a rounded button whose tap
 * calls the caller-supplied turnPowerOn. Neither composable holds state, and that callback is
 * their only output, so the caller must perform the actual power-on request and supply any new
 * state. Both variants use the same resources and structure and differ only in spacing, padding
 * and text alignment.
 */
package com.fenrofen.live.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.unit.sp

import com.alibaba.fastjson.JSONObject
import com.fenrofen.live.DeviceUtil
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.NORMAL_TITLE_FONT
import com.fenberix.core.ui.clickableWithoutIndication

/**
 * Landscape variant. It takes modifier first and requires device, while the portrait variant takes
 * device first with a default, so calls cannot be copied positionally between the two.
 */
@Composable
fun LandDeviceSleep(
    modifier: Modifier,
    device: JSONObject,
    turnPowerOn: () -> Unit
) {
    // The caller's modifier is extended rather than replaced, so any size or position it sets is
    // applied before fillMaxSize and the black background are added.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The start padding of getSdp(116) is counted in the image's width inside the centred
            // column, so the illustration is pushed right of the message and button beneath it.
            Image(
                painter = painterResource(id = R.drawable.live_device_sleep),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = getSdp(116))
                    .width(getSdp(207))
                    .height(getSdp(160))
            )
            Spacer(modifier = Modifier.height(getSdp(30)))
            // Centred alignment only matters when the message wraps onto more than one line.
            Text(
                text = stringResource(id = R.string.fenrofen_close_camera),
                modifier = Modifier
                    .padding(horizontal = getSdp(36), vertical = getSdp(14)),
                color = Color.White,
                fontSize = NORMAL_TITLE_FONT,
                textAlign = TextAlign.Center
            )
            // This gap of getSdp(78) is larger than the portrait gap of getSdp(18), which places
            // the button further below the message in landscape.
            Spacer(modifier = Modifier.height(getSdp(78)))
            // The power-on button is only offered when the device accepts control
            if(DeviceUtil.isDeviceCanControl(device)) {
                // The border and the background use the same RoundedCornerShape(getSdp(71)), so
                // the outline and the fill follow one rounded edge around the getSdp(386) by
                // getSdp(96) area.
                Box(
                    modifier = Modifier
                        .border(
                            border = BorderStroke(
                                getSdp(4),
                                color = Color(0x48ffffff)
                            ), shape = RoundedCornerShape(getSdp(71))
                        )
                        .size(width = getSdp(386), height = getSdp(96))
                        .background(
                            color = Color(0x66000000),
                            shape = RoundedCornerShape(getSdp(71))
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The click handler is on the inner Row, not on the pill Box. Only the
                    // icon-and-text area triggers turnPowerOn, and taps on the rest of the pill do
                    // nothing.
                    Row(
                        modifier = Modifier.clickableWithoutIndication { turnPowerOn() },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.fenrofen_close_camera_icon),
                            contentDescription = null,
                            modifier = Modifier.size(getSdp(38))
                        )
                        Spacer(modifier = Modifier.width(getSdp(21)))
                        Text(
                            text = stringResource(id = R.string.fenrofen_open_camera_tip),
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Portrait variant. device defaults to a new empty JSONObject, so callers that omit it get
 * whatever isDeviceCanControl returns for an object with no fields. Because device comes first,
 * callers that skip it must pass modifier and turnPowerOn by name.
 */
@Composable
fun PortraitDeviceSleep(
    device:JSONObject = JSONObject(),
    modifier: Modifier,
    turnPowerOn: () -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        // A top padding of getSdp(15) takes the place of the landscape image offset, so here the
        // illustration, message and button share one centre line.
        Column(
            modifier = Modifier.padding(top = getSdp(15)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.live_device_sleep),
                contentDescription = null,
                modifier = Modifier
                    .width(getSdp(207))
                    .height(getSdp(160))
            )
            Spacer(modifier = Modifier.height(getSdp(10)))
            // No textAlign is set here, so a wrapped message keeps the default alignment instead
            // of being centred as in landscape.
            Text(
                text = stringResource(id = R.string.fenrofen_close_camera),
                modifier = Modifier
                    .padding(horizontal = getSdp(36), vertical = getSdp(14)),
                color = Color.White,
                fontSize = NORMAL_TITLE_FONT
            )
            // This smaller gap keeps the button close to the message so the whole stack fits a
            // shorter portrait area.
            Spacer(modifier = Modifier.height(getSdp(18)))
            // The power-on button is only offered when the device accepts control
            if(DeviceUtil.isDeviceCanControl(device)) {
                Box(
                    modifier = Modifier
                        .border(
                            border = BorderStroke(getSdp(4), color = Color(0x48ffffff)),
                            shape = RoundedCornerShape(getSdp(71))
                        )

                        .size(width = getSdp(386), height = getSdp(96))
                        .background(
                            color = Color(0x66000000),
                            shape = RoundedCornerShape(getSdp(71))
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // As in landscape, only the icon-and-text Row is clickable, not the whole
                    // bordered pill.
                    Row(
                        modifier = Modifier.clickableWithoutIndication { turnPowerOn() },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.fenrofen_close_camera_icon),
                            contentDescription = null,
                            modifier = Modifier.size(getSdp(38))
                        )
                        Spacer(modifier = Modifier.width(getSdp(21)))
                        Text(
                            text = stringResource(id = R.string.fenrofen_open_camera_tip),
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
}
