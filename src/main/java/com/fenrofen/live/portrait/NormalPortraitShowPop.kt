/*
 * Draws the overlay for a portrait live view: a status row with battery, Wi-Fi level and bit rate,
 * share and settings buttons, a full-screen button, and, depending on the device JSON, a not-owned
 * tag and a cloud-service prompt. NormalPortraitShowPop places every element in one
 * ConstraintLayout. It hands the share and settings buttons to ShowControlDeviceMenu and the
 * bit-rate text to ShowBitRate. Each ownership check calls DeviceUtil.isDeviceOwned on the same
 * device object. Taps either invoke the fullScreen callback or navigate with ARouter or
 * AcmeRouter, using the device's "id" and "iotId" fields.
 */
package com.fenrofen.live.portrait

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenrofen.FenrofenPropertiesModel
import com.fenrofen.live.DeviceUtil
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.LiveBattery
import com.fenrofen.live.core.menuSize
import com.fenberix.aliyun.iot.R
import com.fenberix.constant.URLConstant
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.clickableWithoutIndication

/**
 * Of the inputs, the body reads only modifier, device, fullScreen, isDevice4G,
 * isStartUpCloudStartUp, wifiRssi, remainBattery, chargeStatus, powerType and
 * continusUpdateUIState. The -1 defaults keep the battery and Wi-Fi icons out of the row when a
 * caller omits them.
 */
@Composable
fun NormalPortraitShowPop(
    modifier: Modifier,
    powerOff: Boolean,
    switchPower: (powerOff: Boolean) -> Unit,
    deviceName: String,
    device: JSONObject,
    fullScreen: () -> Unit,
    isDevice4G: Boolean = false,
    isStartUpCloudStartUp: Boolean,
    wifiRssi: Int = -1,
    remainBattery: Int = -1,
    chargeStatus: Int = -1,
    powerType: Int = -1,
    showRecording: Boolean,
    continusUpdateUIState: State<FenrofenLivePlayerViewModel.ContinusUpdateUIState>
) {
    val coroutineScope = rememberCoroutineScope()
    ConstraintLayout(modifier = modifier) {
        // The references are created together, so the not-owned tag and the cloud prompt can link
        // to rowRef even though the Row itself is declared after them.
        val (rowRef, shareRef, settingRef, deviceNameRef, fullScreenRef, cloudRef, notRecordingRef, notOwnedRef, sdCardLackRef) = createRefs()
        ShowControlDeviceMenu(device, shareRef, settingRef)

        Image(
            painterResource(R.drawable.common_fullscreen),
            contentDescription = null,
            clickableWithoutIndication(modifier = Modifier
                .constrainAs(fullScreenRef) {
                    // Pins the full-screen button to the bottom-end corner, 25.sdp in from both
                    // edges, independent of the other elements.
                    bottom.linkTo(parent.bottom, 25.sdp)
                    end.linkTo(parent.end, 25.sdp)
                }
                .height(menuSize)
                .width(menuSize)) {
                fullScreen.invoke()
            })

        // For a device the user does not own, a tag is shown 10.sdp below the status row, at the
        // row's own 27.sdp start margin so their left edges line up.
        if (!DeviceUtil.isDeviceOwned(device)){
            Box(modifier = Modifier
                .constrainAs(notOwnedRef) {
                    start.linkTo(parent.start, margin = 27.sdp)
                    top.linkTo(rowRef.bottom, margin = 10.sdp)
                }
                .height(30.dp)
                .border(
                    BorderStroke(1.dp, Color(0xFF909090)),
                    shape = RoundedCornerShape(15.dp)
                )
                .background(Color(0x96000000), shape = RoundedCornerShape(15.dp))
                .padding(horizontal = 10.sdp), contentAlignment = Alignment.Center){
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painterResource(R.drawable.live_device_share),
                        null,
                        modifier = Modifier.size(10.dp)
                    )
                    Spacer(Modifier.width(3.dp))
                    Text(
                        text = stringResource(id = R.string.live_play_device_share_tip),
                        color = Color(0xFFF5F5F9),
                        fontSize = MENU_SMALL_FONT
                    )
                }
            }
        }

        // 开启云服务
        if (!isStartUpCloudStartUp && !isDevice4G) {
            // The prompt appears only while cloud storage is not started and the device is not 4G;
            // it sits 20.sdp to the right of the status row with its top 31.sdp from the parent
            // top.
            Box(modifier = clickableWithoutIndication(Modifier.constrainAs(cloudRef) {
                    top.linkTo(parent.top, 31.sdp)
                    start.linkTo(rowRef.end, 20.sdp)
                }) {
                    // Ownership is checked again at tap time: a non-owner gets a toast and the
                    // lambda returns before any navigation.
                    if (!DeviceUtil.isDeviceOwned(device)){
                        Toasts.showToast(string(R.string.live_play_share_no_open_cloud_permission))
                        return@clickableWithoutIndication
                    }
                    // The device id is appended as a query value, so a device with id "abc" opens
                    // MR_CLOUD_SERVICE_URL followed by "?type=cloudstorage&deviceId=abc".
                    AcmeRouter.go(URLConstant.MR_CLOUD_SERVICE_URL + "?type=cloudstorage&deviceId=" + device.getString("id"))
                }
                .border(
                    BorderStroke(0.5.dp, Color(0x4CFFFFFF)),
                    shape = RoundedCornerShape(38.sdp)
                )
                .background(Color(0x4C000000), shape = RoundedCornerShape(38.sdp))
                .padding(horizontal = 20.sdp, vertical = 8.sdp), contentAlignment = Alignment.TopStart
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painterResource(R.drawable.live_device_cloud_storage_not_start_up),
                        null,
                        modifier = Modifier
                            .height(26.sdp)
                            .width(36.sdp)
                    )
                    Spacer(Modifier.width(9.sdp))
                    Text(
                        text = stringResource(R.string.live_device_cloud_not_start_up),
                        color = Color.White,
                        fontSize = MENU_SMALL_FONT
                    )
                }
            }
        }
        // This row is the anchor for the not-owned tag and the cloud prompt, so moving its margins
        // also moves them.
        Row(
            Modifier.constrainAs(rowRef) {
                top.linkTo(parent.top, margin = 39.sdp)
                start.linkTo(parent.start, margin = 27.sdp)
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The battery shows only when a level was given and powerType is neither 1 nor -1; for
            // example, remainBattery 80 with powerType 0 draws it, while powerType 1 hides it. The
            // charging flag is true only for the CHARGEING status.
            if (remainBattery != -1 && powerType != 1 && powerType != -1) {
                LiveBattery(
                    progress = remainBattery,
                    charge = chargeStatus == FenrofenPropertiesModel.ChargeStatus.CHARGEING
                )
                Spacer(Modifier.width(15.sdp))
            }
            if (wifiRssi != -1) {
                // wifiRssi 0 picks the weak icon and 1 the mid icon; any other value except -1,
                // such as 2 or 3, falls to the strong icon.
                Image(
                    painterResource(
                        when (wifiRssi) {
                            0 -> R.drawable.wifi_rffi_weak
                            1 -> R.drawable.wifi_rffi_mid
                            else -> R.drawable.wifi_rffi_strong
                        }
                    ),
                    null,
                    modifier = Modifier
                        .height(18.sdp)
                        .width(24.sdp)
                )
            }
            Spacer(modifier = Modifier.width(20.sdp))

            // The State object itself is passed rather than its value, so only ShowBitRate reads
            // it and is recomposed when the bit rate changes.
            ShowBitRate(state = continusUpdateUIState)
            Spacer(modifier = Modifier.width(19.sdp))
        }
    }
}

/**
 * Declared on ConstraintLayoutScope so its images can call constrainAs and link to parent inside
 * the caller's layout, using refs the caller created.
 */
@Composable
private fun ConstraintLayoutScope.ShowControlDeviceMenu(
    device: JSONObject,
    shareRef: ConstrainedLayoutReference,
    settingRef: ConstrainedLayoutReference
) {
    // The share button exists only for owned devices; its 120.sdp end margin places it left of the
    // settings button, which sits at 33.sdp.
    if (DeviceUtil.isDeviceOwned(device)) {
        Image(painterResource(R.drawable.portrait_live_share),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(shareRef) {
                    top.linkTo(parent.top, 37.sdp)
                    end.linkTo(parent.end, 120.sdp)
                }
                .width(menuSize)
                .height(menuSize)
                .clickable(
                    MutableInteractionSource(), null
                ) {
                    // Opens the device settings activity with route "share", passing the device's
                    // "id" and "iotId" strings.
                    ARouter
                        .getInstance()
                        .build("/fenrofenDeviceSettings/activity")
                        .withString("deviceId", device.getString("id"))
                        .withString("iotId", device.getString("iotId"))
                        .withString("route", "share")
                        .navigation()
                })
    }
    // The settings button is shown for every device, whether owned or not, and zIndex 1 draws it
    // above siblings left at the default z-index.
    Image(painterResource(R.drawable.portrait_live_setting),
        contentDescription = null,
        modifier = Modifier
            .zIndex(1.0f)
            .constrainAs(settingRef) {
                top.linkTo(parent.top, 37.sdp)
                end.linkTo(parent.end, 33.sdp)
            }
            .width(menuSize)
            .height(menuSize)
            .clickable(
                remember { MutableInteractionSource() }, null
            ) {
                // Unlike the share route, this navigation also passes the whole device object,
                // serialized with toJSONString under the "device" key.
                ARouter
                    .getInstance()
                    .build("/fenrofenDeviceSettings/activity")
                    .withString("deviceId", device.getString("id"))
                    .withString("iotId", device.getString("iotId"))
                    .withString("device", device.toJSONString())
                    .navigation()
            })
}

/**
 * Renders the biteRate text of the live UI state in white at 14.sp.
 */
@Composable
private fun ShowBitRate(
    state: State<FenrofenLivePlayerViewModel.ContinusUpdateUIState>
) {
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // Reading state.value here subscribes this composable to the state, so each new
        // ContinusUpdateUIState redraws only this text.
        Text(text = state.value.biteRate, color = Color.White, fontSize = 14.sp)
    }
}
