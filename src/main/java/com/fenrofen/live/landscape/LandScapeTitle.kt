/*
 * Renders the top overlay of the landscape live player in Compose. LandShowPop places one
 * ConstraintLayout holding a clickable title row, then either a share button or a share hint
 * badge, and an optional settings icon. The device JSON, checked through DeviceUtil, decides which
 * of these appear. The title row shows the device name, a Wi-Fi strength icon taken from the UI
 * player state, a battery gauge built from the passed battery values, and a bit-rate label that
 * BitRate reads on its own from the view model's continusStateFlow. User actions leave only
 * through the back, share and setting callbacks.
 */
package com.fenrofen.live.landscape

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.alibaba.fastjson.JSONObject
import com.fenrofen.FenrofenPropertiesModel
import com.fenrofen.live.DeviceUtil
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.LiveBattery
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.getLdp
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.NORMAL_TITLE_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication

/**
 * The value -1 means unknown for remainBattery, powerType and uiPlayerState.wifiRssi, and it hides
 * the matching indicator. The caller's modifier sets the overlay's size and placement inside the
 * player.
 */
@Composable
fun LandShowPop(
    viewModel: FenrofenLivePlayerViewModel,
    uiPlayerState: FenrofenLivePlayerViewModel.UIPlayerState,
    device: JSONObject,
    modifier: Modifier,
    back: () -> Unit,
    deviceName: String?,
    share: () -> Unit,
    setting: () -> Unit,
    remainBattery: Int,
    powerType: Int,
    chargeStatus: Int
) {
    ConstraintLayout(
        modifier = modifier
    ) {
        // createRefs makes every reference before any constrainAs block runs. That is why the
        // share button can link to settingRef even though the settings icon is declared after it.
        val (titleRef, shareRef, settingRef, shareTipRef, spareRef) = createRefs()
        val wifiRssi = uiPlayerState.wifiRssi
        // The row's width fills the gap between a start margin of getSdp(90) and an end margin of
        // getLdp(920), which leaves the right side free for the icons. The click handler sits on
        // the whole row, so tapping the name or the indicators also calls back.
        Row(modifier = Modifier
            .constrainAs(titleRef) {
                top.linkTo(parent.top, margin = getSdp(70))
                start.linkTo(parent.start, margin = getSdp(90))
                end.linkTo(parent.end, margin = getLdp(920))
                width = Dimension.fillToConstraints
            }
            .clickableWithoutIndication {
                back.invoke()
            }, verticalAlignment = Alignment.CenterVertically) {

            Image(
                painter = painterResource(id = R.drawable.common_back),
                contentDescription = null, modifier = Modifier
                    .padding(start = getSdp(20), end = getSdp(26))
                    .width(getSdp(20))
                    .height(getSdp(40))
            )
            // The name is capped at getLdp(400) and kept to one ellipsized line, so a long name
            // cannot push the indicators aside. A null name shows as an empty string.
            Text(
                modifier = Modifier.widthIn(getSdp(0), getLdp(400)),
                text = deviceName.orEmpty(),
                color = Color.White, fontSize = NORMAL_TITLE_FONT, overflow = TextOverflow.Ellipsis, maxLines = 1
            )
            Spacer(modifier = Modifier.width(getSdp(10)))
            // The spacers before and after this block stay even when the icon is hidden. Worked
            // values: rssi 20 gives the weak icon, 50 gives the mid icon, and 67 or more gives the
            // strong icon.
            if (wifiRssi != -1) {
                Image(
                    painter = painterResource(
                        id = when {
                            wifiRssi <= 33 -> R.drawable.wifi_rffi_weak
                            wifiRssi <= 66 -> R.drawable.wifi_rffi_mid
                            else -> R.drawable.wifi_rffi_strong
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.height(getSdp(18)).width(getSdp(24))
                )
            }
            Spacer(modifier = Modifier.width(getSdp(20)))
            // The gauge appears only when the level is known and powerType is neither 1 nor -1.
            // For example, remainBattery 80 with powerType 2 shows it, while powerType 1 hides it.
            // The charging state is passed only when chargeStatus equals CHARGEING.
            if (remainBattery != -1) {
                if (powerType != 1 && powerType != -1) {
                    LiveBattery(progress = remainBattery, charge = chargeStatus == FenrofenPropertiesModel.ChargeStatus.CHARGEING)
                }
            }
            Spacer(modifier = Modifier.width(getSdp(20)))
            BitRate(viewModel)
        }
        // The share button's end is tied to the settings icon's start with a getSdp(60) gap, so
        // its horizontal position follows that icon. Both use the same top margin of getSdp(70).
        if (DeviceUtil.isDeviceOwned(device)) {
            Image(
                painter = painterResource(id = R.drawable.landscape_live_share),
                contentDescription = null,
                modifier = Modifier
                    .width(getSdp(40))
                    .height(getSdp(40))
                    .constrainAs(shareRef) {
                        end.linkTo(settingRef.start, margin = getSdp(60))
                        top.linkTo(parent.top, margin = getSdp(70))
                    }
                    .clickableWithoutIndication {
                        share.invoke()
                    }
            )
        }
        // Devices shared with the user show a hint badge below the title instead of the share button
        if (!DeviceUtil.isDeviceOwned(device)) {
            // The badge starts at the same getSdp(90) margin as the title and sits getSdp(25)
            // below the title's bottom, so it moves down if the row grows taller.
            Box(
                modifier = Modifier
                    .height(30.dp)
                    .border(
                        BorderStroke(1.dp, color = Color(0xFF909090)),
                        RoundedCornerShape((15.dp))
                    )
                    .background(Color(0x96000000), RoundedCornerShape((15.dp)))
                    .constrainAs(shareTipRef) {
                        start.linkTo(parent.start, margin = getSdp(90))
                        top.linkTo(titleRef.bottom, margin = getSdp(25))
                    }
                    .padding(horizontal = getSdp(10))
                , contentAlignment = Alignment.Center
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(painter = painterResource(id = R.drawable.live_device_share), contentDescription = null, modifier = Modifier.size(10.dp))
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(
                        text = stringResource(R.string.live_play_device_share_tip),
                        color = Color(0xFFF5F5F9),
                        fontSize = MENU_SMALL_FONT
                    )
                }
            }
        }
        // The settings icon is gated by isDeviceCanControl, independently of the ownership check
        // above, and is pinned getSdp(170) from the parent's end.
        if (DeviceUtil.isDeviceCanControl(device)) {
            Image(
                painter = painterResource(id = R.drawable.live_landscape_setting),
                contentDescription = null,
                modifier = Modifier
                    .width(getSdp(42))
                    .height(getSdp(36))
                    .constrainAs(settingRef) {
                        end.linkTo(parent.end, margin = getSdp(170))
                        top.linkTo(parent.top, margin = getSdp(70))
                    }
                    .clickableWithoutIndication {
                        setting.invoke()
                    }
            )
        }
    }
}

/**
 * The label collects continusStateFlow itself, so new bit-rate values update it without
 * LandShowPop taking them as parameters.
 */
@Composable
private fun BitRate(model: FenrofenLivePlayerViewModel) {
    Box(contentAlignment = Alignment.TopStart) {
        val state = model.continusStateFlow.collectAsState()
        // TextUtils.isEmpty is true for both null and empty, so the text is drawn only for a
        // non-empty value, which keeps the !! on biteRate from failing.
        if (!TextUtils.isEmpty(state.value.biteRate)) {
            Text(
                text = state.value.biteRate!!,
                color = Color.White,
                fontSize = SMALL_FONT
            )
        }
    }
}
