/*
 * Builds the portrait-mode control panel for a live camera view as a Compose composable. The
 * caller passes in every on/off flag, and each tap forwards the toggled value to
 * LivePlayerViewModel, so the icons only change when the caller recomposes with new flags. A
 * second row appears only while showMore is true. The alarm-ring button does not switch the ring
 * directly; it stores the target state and asks the user to confirm in a dialog first.
 */
package com.fenberix.player.biz.live.portrait

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.fenberix.aliyun.iot.R
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.Toasts
import com.fenberix.player.core.LVLiveIntercomStatus
import com.fenberix.player.core.LVLiveIntercomStatus.LIVE_INTERCOM_DISABLE
import com.fenberix.player.core.LVLiveIntercomStatus.LIVE_INTERCOM_ENABLE
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.core.LiveMenuItem

/**
 * Lays out four fixed buttons, then an optional confirm dialog, then an optional row of four more
 * buttons; most taps also log an analytics event.
 */
@Composable
fun PortraitMenus(warmLightSwitch: Boolean,
                  isRecording: Boolean,
                  liveRecord: (() -> Unit)?,
                  muteSwitch: Boolean,
                  viewModel: LivePlayerViewModel,
                  liveIntercomStatus: LVLiveIntercomStatus,
                  showMore: Boolean,
                  wdrSwitch: Boolean,
                  alarmRing: Boolean
) {
    // Remembered across recompositions, so the dialog stays open until cancel or confirm clears
    // it.
    var showRingDialog = remember {
        mutableStateOf(false)
    }

    // Holds the requested alarm-ring state: -1 means none chosen yet, 1 means turn the ring on, 0
    // means turn it off.
    var openRing = remember {
        mutableStateOf(-1)
    }

    // The light fill covers the whole rectangle, and the white rounded layer is drawn on top, so
    // the tint shows only behind the two rounded bottom corners.
    Column(modifier = Modifier
        .background(Color(0xFFF3F3FD))
        .background(
            color = Color.White,
            shape = RoundedCornerShape(bottomStart = 56.sdp, bottomEnd = 56.sdp)
        )
        .padding(bottom = 40.sdp, top = 34.sdp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Each item has weight 1f, so the four buttons share the row width equally.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // liveRecord may be null, in which case a tap only logs the event.
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if(isRecording) R.drawable.portrait_live_record_open else R.drawable.portrait_live_record_close, itemName = stringResource(R.string.live_menu_record), action = {
                //录像
                Mobclicker.onEvent("cm.live.video.record")
                liveRecord?.invoke()
            })

            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if(muteSwitch) R.drawable.portrait_live_voice_off else R.drawable.portrait_live_voice_on, itemName = stringResource(id = R.string.land_live_menu_waifang), action = {
                viewModel.switchMute()
                Mobclicker.onEvent("cm.live.video.mute")
            })

            // Icon and label check for ENABLE, but the tap checks for DISABLE, so any status other
            // than DISABLE takes the stop branch.
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if(liveIntercomStatus == LIVE_INTERCOM_ENABLE) R.drawable.portrait_live_call_open_ else R.drawable.portrait_live_call_close, itemName = stringResource(id = if(liveIntercomStatus == LIVE_INTERCOM_ENABLE) R.string.live_menu_calling_now else R.string.live_menu_call), action = {
                if(liveIntercomStatus == LIVE_INTERCOM_DISABLE) {
                    Mobclicker.onEvent("cm.live.video.call")
                    // The callback receives a message, which is shown as a toast.
                    viewModel.startLiveIntercom {
                        Toasts.showToast(it)
                    }
                } else {
                    viewModel.stopLiveIntercom()
                }
            })

            // Passes the negated flag; the second row at the end appears or disappears only when
            // the caller sends the new showMore back.
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if(showMore) R.drawable.portrait_live_more_open else R.drawable.portrait_live_more_close, itemName = stringResource(id = R.string.live_menu_more), action = {
                viewModel.switchShowMore(!showMore)
            })
        }

        // Both conditions are needed: openRing starts at -1, so the dialog stays hidden until the
        // alarm-ring button has set a target.
        if(showRingDialog.value && openRing.value != -1) {
            // Uses the "open" tip when the target is 1 and the "close" tip otherwise.
            var tip = stringResource(id = if(openRing.value == 1) R.string.live_open_alarm_ring_tip else R.string.live_close_alarm_ring_tip)
            // On confirm, openRing.value == 1 is sent. For example, a tap while alarmRing is true
            // sets openRing to 0, so switchAlarmRing(false) is called. Cancel only hides the
            // dialog.
            CommonAlertDialog(title = tip, cancel = {
                showRingDialog.value = false
            }, confirm = {
                showRingDialog.value = false
                viewModel.switchAlarmRing(openRing.value == 1)
            }, confirmStringId = R.string.common_ensure)
        }

        if(showMore) {
            Row(
                modifier = Modifier.padding(top = 30.sdp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The capture result message is shown as a toast.
                LiveMenuItem(modifier = Modifier.weight(1f), drawableId = R.drawable.portrait_live_takephoto, itemName = stringResource(R.string.live_menu_takephoto), action = {
                    viewModel.capture {
                        Toasts.showToast(it)
                    }
                    Mobclicker.onEvent("cm.live.video.takephoto")
                })

                LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if(wdrSwitch) R.drawable.portrait_live_wdr_enable else R.drawable.portrait_live_wdr_disable, itemName = stringResource(R.string.live_wdr), action = {
                    viewModel.switchWDR(!wdrSwitch)
                    Mobclicker.onEvent("cm.live.video.backlight")
                })
                
                // Sets the target to the opposite of the current alarmRing and opens the confirm
                // dialog.
                LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if(alarmRing) R.drawable.portrait_live_alarm_ring_enable else R.drawable.portrait_live_alarm_ring_disable, itemName = stringResource(R.string.land_live_menu_baojinglingsheng), action = {
                    showRingDialog.value = true
                    openRing.value = if(alarmRing) 0 else 1
                    Mobclicker.onEvent("cm.live.video.alarmring")
                })

                // Sends the opposite of the current warm-light flag.
                LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if(warmLightSwitch) R.drawable.portrait_live_nuanguangdeng_open else R.drawable.portrait_live_nuanguang_close, itemName = stringResource(id = R.string.land_live_menu_nuanguangdeng), action = {
                    viewModel.switchNuanGuang(!warmLightSwitch)
                    Mobclicker.onEvent("cm.live.video.light")
                })
            }
        }
    }
}
