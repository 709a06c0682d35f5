/*
 * Draws the portrait live-player overlay as one ConstraintLayout: a top-left row with battery,
 * Wi-Fi icon and device name, a full-screen button at the bottom end, a cloud-storage icon when
 * cloud storage has not started, and a sharing tip for devices the user does not own. When
 * DeviceUtil reports the device as controllable, ShowControlDeviceMenu adds a power button and a
 * top-right row of bitrate, quality, share and settings controls into the same layout scope, using
 * references created by the caller's createRefs. The sleep-switch state is collected once here and
 * passed down as a State, so the power button reads its current value at click time. User actions
 * leave through the callbacks, LivePlayerViewModel, analytics events and router navigation.
 */
package com.fenberix.player.biz

import com.acme.service.MALLHost
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.R
import com.fenberix.constant.URLConstant
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.util.EnvUtils
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.biz.live.SwitchDeviceSleeping
import com.fenberix.player.core.LiveBattery
import com.fenberix.player.core.menuSize
import com.fenberix.player.util.DeviceUtil

/**
 * 正常显示的弹窗
 */
@Composable
fun NormalPortraitShowPop(
    modifier: Modifier,
    videoQualityName: String = "",
    biteRate: String = "",
    deviceName: String,
    viewModel: LivePlayerViewModel,
    powerOff: Boolean,
    isAutoMode: Boolean,
    device: JSONObject,
    closeCamera: () -> Unit,
    fullScreen: () -> Unit,
    isStartUpCloudStartUp: Boolean,
    isPlaying: Boolean = true,
    wifiRssi: Int = -1,
    remainBattery: Int = -1,// 设备剩余电量
    charge: Boolean = false// 是否充电
) {
    // Collected as a State, not read as a value, so the power button's click lambda in
    // ShowControlDeviceMenu sees whatever the flow holds when the tap happens, not the value from
    // the last recomposition.
    var switchDeviceSleeping = viewModel.switchDeviceSleeping.collectAsState()
    var scope = rememberCoroutineScope()
    ConstraintLayout(modifier = modifier) {
        // All references are created in this scope because ShowControlDeviceMenu is an extension
        // on ConstraintLayoutScope and places its children against powerRef and topRightRef from
        // here; topRightRef only gets constraints when that menu is composed.
        val (topLeftRef, powerControlRef, volumeUpRef, powerRef, fullScreenRef, cloudRef, topRightRef, rtcRef, offlineTipRef) = createRefs()
        // Only controllable devices get the power button and the top-right control row; the
        // top-left row below uses the same check before linking to topRightRef.
        if (DeviceUtil.isDeviceCanControl(device)) {
            ShowControlDeviceMenu(
                powerRef,
                topRightRef,
                powerOff,
                viewModel,
                closeCamera,
                switchDeviceSleeping,
                biteRate,
                videoQualityName,
                isAutoMode,
                device
            )
        }
        // Pinned 25 sdp from the bottom and end edges, and shown for every device; a tap only
        // calls the fullScreen callback.
        Image(
            painter = painterResource(id = R.drawable.common_fullscreen),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(fullScreenRef) {
                    bottom.linkTo(parent.bottom, margin = 25.getSdp())
                    end.linkTo(parent.end, margin = 25.getSdp())
                }
                .height(menuSize)
                .width(menuSize).clickableWithoutIndication {
                    fullScreen()
                }
        )
        // Shown when the device is not owned by the user, placed 10 sdp below the top-left row so
        // it follows that row's height.
        if (!DeviceUtil.isDeviceOwned(device)) {
            Box(
                modifier = Modifier
                    .height(30.dp)
                    .border(BorderStroke(1.dp, Color(0xFF909090)), RoundedCornerShape(15.dp))
                    .background(Color(0x96000000), RoundedCornerShape(15.dp))
                    .constrainAs(offlineTipRef) {
                        start.linkTo(parent.start, margin = 27.getSdp())
                        top.linkTo(topLeftRef.bottom, margin = 10.getSdp())
                    }
                    .padding(horizontal = 10.getSdp()),
                contentAlignment = Alignment.Center
            ) {

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(id = R.drawable.live_device_share),
                        contentDescription = null,
                        modifier = Modifier.size(10.dp)
                    )
                    Spacer(Modifier.width(3.dp))
                    Text(
                        text = stringResource(R.string.live_play_device_share_tip),
                        color = Color(0xFFF5F5F9),
                        fontSize = MENU_SMALL_FONT
                    )
                }

            }
        }
        // The icon appears only when cloud storage is not started, and the tap handler decides
        // between a toast and navigation by ownership.
        if (!isStartUpCloudStartUp) {
            Image(
                painter = painterResource(id = R.drawable.live_device_cloud_storage_not_start_up),
                contentDescription = null,
                modifier = Modifier
                    .size(menuSize)
                    .constrainAs(cloudRef) {
                        bottom.linkTo(parent.bottom, margin = 25.getSdp())
                        end.linkTo(parent.end, margin = 114.getSdp())
                    }.clickableWithoutIndication {
                        // A non-owner only gets a permission toast; an owner is routed to the mall
                        // host's cloudservice page with the device's "id" as deviceId.
                        if (!DeviceUtil.isDeviceOwned(device)) {
                            Toasts.showToast(string(com.fenberix.aliyun.iot.R.string.live_play_share_no_open_cloud_permission))
                        } else {
                            AcmeRouter.go(
                                "${EnvUtils.getCurrentEnv().MALLHost}/cloudservice?type=cloudstorage&deviceId=${
                                    device.getString(
                                        "id"
                                    )
                                }"
                            )
                        }
                    }
            )
        }
        Row(
            modifier = Modifier.constrainAs(topLeftRef) {
                start.linkTo(parent.start, margin = 27.getSdp())
                top.linkTo(parent.top, margin = 27.getSdp())
                // The end link and fillToConstraints apply only when the top-right row exists.
                // Then the row's width is the space from 27 sdp after the start edge to 20 sdp
                // before that row. Otherwise the row wraps its content.
                if (DeviceUtil.isDeviceCanControl(device)) {
                    end.linkTo(topRightRef.start, margin = 20.getSdp())
                    width = Dimension.fillToConstraints
                }
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 显示电量；
            if(remainBattery!=-1){
                // remainBattery defaults to -1, which hides the indicator; any other value, 0
                // included, is drawn as the progress together with the charge flag.
                LiveBattery(progress = remainBattery, charge = charge)
            }

            // This spacer is laid out even when the battery is hidden, so the Wi-Fi icon still
            // starts 15 sdp in.
            Spacer(modifier = Modifier.width(15.getSdp()))


            // 显示Wi-Fi强度
            if(wifiRssi!=-1){
                // wifiRssi is treated as a level, not a dBm reading. 0 gives the weak icon, 1 the
                // mid icon, and every other value except the hiding -1 gives the strong icon; for
                // example, 2 or 5 both show strong.
                val wifiIconRes = when (wifiRssi) {
                    0 -> R.drawable.wifi_rffi_weak
                    1 -> R.drawable.wifi_rffi_mid
                    else -> R.drawable.wifi_rffi_strong
                }

                Image(
                    painter = painterResource(id = wifiIconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .height(18.getSdp())
                        .width(24.getSdp())
                )
            }



            Spacer(modifier = Modifier.width(19.getSdp()))

            // The name is capped at 180 sdp when auto mode is on and videoQualityName is
            // non-empty, the same condition under which ShowControlDeviceMenu draws the quality
            // box. Otherwise the cap is 380 sdp. Text past the cap ends in an ellipsis on one
            // line.
            Text(
                text = deviceName,
                modifier = if (isAutoMode && !TextUtils.isEmpty(videoQualityName))
                    Modifier.widthIn(min = 0.dp, max = 180.getSdp()) else Modifier.widthIn(
                    min = 0.dp,
                    max = 380.getSdp()
                ),
                color = Color.White,
                fontSize = SMALL_FONT,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.width(19.getSdp()))
        }
    }
}

/**
 * Adds the controllable-device widgets into the caller's ConstraintLayout: a power button at the
 * bottom start and a row anchored to the top end, both placed through references passed in from
 * NormalPortraitShowPop.
 */
@Composable
private fun ConstraintLayoutScope.ShowControlDeviceMenu(
    powerRef: ConstrainedLayoutReference,
    topRightRef: ConstrainedLayoutReference,
    powerOff: Boolean,
    viewModel: LivePlayerViewModel,
    closeCamera: () -> Unit,
    switchDeviceSleeping: State<SwitchDeviceSleeping>,
    biteRate: String,
    videoQualityName: String,
    isAutoMode: Boolean,
    device: JSONObject
) {
    Image(
        painter = painterResource(id = R.drawable.portrait_live_power),
        contentDescription = null,
        modifier = Modifier
            .height(menuSize)
            .width(menuSize)
            .zIndex(1f)
            .constrainAs(powerRef) {
                // zIndex(1f) on this image draws it above siblings at the default zIndex that
                // share its area.
                start.linkTo(parent.start, margin = 32.getSdp())
                bottom.linkTo(parent.bottom, margin = 25.getSdp())
            }
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null
            ) {
                // With powerOff true, a tap logs the close-camera event and asks the view model to
                // switch power off, with an empty completion lambda. With powerOff false,
                // closeCamera runs only while the sleep-switch state is NONE, so taps during any
                // other state do nothing.
                if (powerOff) {
                    Mobclicker.onEvent("cm.live.closecamera")
                    viewModel.switchPower(false) {
                    }
                } else {
                    if (switchDeviceSleeping.value == SwitchDeviceSleeping.NONE) {
                        closeCamera()
                    }
                }
            },

        )
    Row(
        modifier = Modifier.constrainAs(topRightRef) {
            end.linkTo(parent.end, margin = 33.getSdp())
            top.linkTo(parent.top, margin = 24.getSdp())
        },
        verticalAlignment = Alignment.CenterVertically

    ) {
        // Bitrate text appears only when non-empty, but the 20 sdp spacer after it is always laid
        // out.
        if (!TextUtils.isEmpty(biteRate)) {
            Text(
                text = biteRate,
                color = Color.White,
                fontSize = SMALL_FONT
            )
        }
        Spacer(modifier = Modifier.width(20.getSdp()))
        // The quality badge, an 81 by 44 sdp white-bordered box, and its trailing spacer appear
        // only when auto mode is on and a quality name is present.
        if (!TextUtils.isEmpty(videoQualityName) && isAutoMode) {
            Box(
                modifier = Modifier
                    .width(81.getSdp())
                    .height(44.getSdp())
                    .border(
                        BorderStroke(1.getSdp(), Color.White),
                        RoundedCornerShape(10.getSdp())
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(text = videoQualityName, color = Color.White, fontSize = 12.sp)
            }
            Spacer(modifier = Modifier.width(20.getSdp()))
        }

        // Only owners see the share icon. A tap logs the share event and opens the share-device
        // page with deviceId from getString("id") and iotId from the raw "iotId" entry.
        if (DeviceUtil.isDeviceOwned(device)) {
            Image(
                painter = painterResource(id = R.drawable.portrait_live_share),
                contentDescription = null,
                modifier = Modifier
                    .width(menuSize)
                    .height(menuSize)
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null
                    ) {

                        Mobclicker.onEvent("cm.live.video.share")

                        AcmeRouter.go(
                            "${URLConstant.SHARE_DEVICE}?deviceId=${device.getString("id")}&iotId=${device["iotId"]}"
                        )
                    },
            )
        }
        // The settings icon always sits 37 sdp after whatever came before it, whether or not the
        // share icon was drawn.
        Spacer(modifier = Modifier.width(37.getSdp()))
        Image(
            painter = painterResource(id = R.drawable.portrait_live_setting),
            contentDescription = null,
            modifier = Modifier
                .zIndex(1f)
                .width(menuSize)
                .height(menuSize)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {

                    // The view model is moved to the background first, then the settings route is
                    // opened with deviceId, iotId and the whole device object serialized with
                    // toJSONString.
                    viewModel.goBackground()
                    ARouter.getInstance().build("/DeviceMainSetting/Page")
                        .withString("deviceId", device.getString("id"))
                        .withString("iotId", device.getString("iotId"))
                        .withString("device", device.toJSONString())
                        .navigation()
                }
        )
    }
}
