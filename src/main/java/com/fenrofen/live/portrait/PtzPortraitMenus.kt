/*
 * Draws a white portrait-mode menu of two rows, each holding four live-view tiles with equal
 * weight. Every icon and label comes from the state passed in, and the composable keeps no state
 * of its own. Most taps send the opposite of the shown flag to the view model, so a tile changes
 * only after the caller recomposes with the updated state. Recording is the exception and goes
 * through the optional callback.
 */
package com.fenrofen.live.portrait

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.LiveMenuItem
import com.fenberix.core.extension.getSdp

@Composable
fun NormalPortraitMenus(uiPlayerState:FenrofenLivePlayerViewModel.UIPlayerState, isRecording: Boolean, liveRecord:(() -> Unit)?, muteSwitch: Boolean, model: FenrofenLivePlayerViewModel, liveIntercomStatus: FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus)
{
    // The delegate always reads the latest model argument, so click handlers call the view model
    // from the most recent composition.
    val viewModel by rememberUpdatedState(model)

    Column(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(bottomStart = getSdp(0), bottomEnd = getSdp(0)))
            .padding(top = getSdp(34), bottom = getSdp(40)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        )
        {
            // The icon follows isRecording. A tap does nothing when no liveRecord callback is
            // given, since the view model is not involved here.
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if (isRecording) R.drawable.portrait_live_record_open else R.drawable.portrait_live_record_close, itemName = stringResource(R.string.live_menu_record)) {
                if (liveRecord != null) {
                    liveRecord()
                }
            }
            // A true muteSwitch shows the voice-off icon. For example, muteSwitch false sends
            // switchMute(true).
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if (muteSwitch) R.drawable.portrait_live_voice_off else R.drawable.portrait_live_voice_on, itemName = stringResource(R.string.land_live_menu_waifang)) {
                viewModel.switchMute(!muteSwitch)
            }
            // Only LIVE_INTERCOM_ENABLE picks the open icon and the calling-now label. Every other
            // status shows the closed icon and the plain call label.
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if (liveIntercomStatus == FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_ENABLE) R.drawable.portrait_live_call_open_ else R.drawable.portrait_live_call_close, itemName = stringResource(if (liveIntercomStatus == FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_ENABLE) R.string.live_menu_calling_now else R.string.live_menu_call)) {
                // Only DISABLE starts talking. Any other status, including ENABLE, calls stopTalk,
                // so a status that is neither shows the closed icon yet stops on tap.
                if (liveIntercomStatus == FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_DISABLE) {
                    viewModel.startTalk()
                } else {
                    viewModel.stopTalk()
                }
            }
            // Motion detection is toggled from uiPlayerState, so a tap while enabled sends false.
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if (uiPlayerState.motionDetectEnable) R.drawable.fenrofen_ring_motiondectect_enable else R.drawable.fenrofen_ring_motiondectect_disable, itemName = stringResource(R.string.fenrofen_ring_motion_detect)) {
                viewModel.setMotionDetection(!uiPlayerState.motionDetectEnable)
            }
        }
        // The second row sits 30 sdp below the first and shares the same equal-weight layout.
        Row(
            modifier = Modifier.padding(top = getSdp(30)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        )
        {
            // Capture is the only tile with a fixed icon, because it fires a one-off action rather
            // than a toggle.
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = R.drawable.portrait_live_takephoto, itemName = stringResource(R.string.live_menu_takephoto)) {
                viewModel.capture()
            }
            // Sleep, sound-light alarm and warm light each send the negation of their current
            // uiPlayerState field.
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if (uiPlayerState.sleep) R.drawable.fenrofen_portrait_sleep_enable else R.drawable.fenrofen_portrait_sleep_disable, itemName = stringResource(R.string.fenrofen_camera_powerOff)) {
                viewModel.switchDeviceSleep(!uiPlayerState.sleep)
            }
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if (uiPlayerState.soundLightEnable) R.drawable.fenrofen_portrait_sound_light_alarm_enable else R.drawable.fenrofen_portrait_sound_light_alarm_disable, itemName = stringResource(R.string.fenrofen_voice_light_alarm)) {
                viewModel.setFloodCameraVoiceAlarmEnable(!uiPlayerState.soundLightEnable)
            }
            LiveMenuItem(modifier = Modifier.weight(1f), drawableId = if (uiPlayerState.warmLightEnable) R.drawable.fenrofen_portrait_nuanguangdeng_open else R.drawable.fenrofen_portrait_live_nuanguang_close, itemName = stringResource(R.string.fenrofen_warm_light)) {
                viewModel.setWarmLightEnable(!uiPlayerState.warmLightEnable)
            }
        }
    }

}
