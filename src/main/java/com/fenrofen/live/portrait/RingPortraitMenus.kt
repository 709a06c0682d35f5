/*
 * Renders a two-row menu of eight live-view controls for a ring camera inside a white padded
 * column, driven by flags passed in from the caller and from uiPlayerState. Each tap forwards to
 * the view model, usually with the negation of the flag currently shown, so the view model is
 * expected to update the state that recomposes this menu. Enabling the ring alarm is the one
 * action that is not immediate: it routes through a local confirmation dialog whose visibility
 * flag lives only in this composable.
 */
package com.fenrofen.live.portrait

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.LiveMenuItem
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.CommonAlertDialog

@Composable
fun RingPortraitMenus(
    uiPlayerState: FenrofenLivePlayerViewModel.UIPlayerState,
    isRecording:Boolean,
    liveRecord:()->Unit,
    muteSwitch:Boolean,
    model: FenrofenLivePlayerViewModel,
    liveIntercomStatus: FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus,
) {
    // Wrapping the model lets click lambdas built during an earlier composition still call
    // whichever view model was passed most recently.
    val localViewModel = rememberUpdatedState(newValue = model)
    // Controls whether the alarm confirmation dialog is shown; it is kept across recompositions by
    // remember and is reset by both dialog buttons.
    val showAlarmEnableDialog = remember {
        mutableStateOf(false)
    }
    val alarmEnable = uiPlayerState.alarmEnable
   // Wrapped so the click handler reads the value current at tap time rather than one captured
   // when its lambda was created.
   val removeProtectEnable = rememberUpdatedState(newValue = uiPlayerState.removeProtectEnable)
    val motionDetectEnable = uiPlayerState.motionDetectEnable
    Column(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = getSdp(0), bottomStart = getSdp(0)))
            .padding(top = getSdp(34),bottom = getSdp(40)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(modifier = Modifier ,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // Every item gets weight 1f, so the four items in a row split its width equally; for
            // example, tapping while isRecording is true calls switchRecording(false).
            LiveMenuItem(
                Modifier.weight(1f), if (isRecording) R.drawable.portrait_live_record_open else R.drawable.portrait_live_record_close, stringResource(id = R.string.live_menu_record)
            ) {
                localViewModel.value.switchRecording(!isRecording)

            }
            LiveMenuItem(
                Modifier.weight(1f),
                if (muteSwitch) R.drawable.portrait_live_voice_off else R.drawable.portrait_live_voice_on,
                stringResource(id = R.string.land_live_menu_waifang)
            ) {
                localViewModel.value.switchMute(!muteSwitch)
            }

            // Icon and label check for LIVE_INTERCOM_ENABLE, while the click handler checks for
            // LIVE_INTERCOM_DISABLE.
            LiveMenuItem(
                Modifier.weight(1f),
                if (liveIntercomStatus== FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_ENABLE) R.drawable.portrait_live_call_open_ else R.drawable.portrait_live_call_close,
                stringResource(id = if (liveIntercomStatus== FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_ENABLE) R.string.live_menu_calling_now else R.string.live_menu_call)
            ) {
                // Only the DISABLE status starts talking; every other status, including ENABLE,
                // calls stopTalk.
                if(liveIntercomStatus== FenrofenLivePlayerViewModel.FENROFEN_LiveIntercomStatus.LIVE_INTERCOM_DISABLE){
                    localViewModel.value.startTalk()
                }else{
                    localViewModel.value.stopTalk()
                }
            }
            LiveMenuItem(
                Modifier.weight(1f), R.drawable.fenrofen_portrait_cloud, stringResource(id = R.string.fenrofen_cloud_play_back)
            ) {
                localViewModel.value.goPlaycallBack()
            }
        }

        Row(modifier = Modifier.padding(top = getSdp(30)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            LiveMenuItem(Modifier.weight(1f),R.drawable.portrait_live_takephoto,stringResource(id = R.string.live_menu_takephoto)){
                localViewModel.value.capture()
            }
            // The icon reads uiPlayerState directly, while the click uses the wrapped
            // removeProtectEnable, so the view model receives the inverse of the value held at tap
            // time.
            LiveMenuItem(
                Modifier.weight(1f), if (!uiPlayerState.removeProtectEnable)R.drawable.portrait_fenrofen_remove_protect_alarml_disable else R.drawable.portrait_fenrofen_remove_protect_alarml_enable, stringResource(id = R.string.fenrofen_fangchabaojing)
            ) {
                localViewModel.value.setRemoveProtectEnable(!removeProtectEnable.value)
            }

            LiveMenuItem(
                Modifier.weight(1f),
                if (alarmEnable) R.drawable.portrait_ring_alarm_enable  else R.drawable.portrait_ring_alarm_disable,
                stringResource(id = R.string.fenrofen_ring_alarm)
            ) {
                // Turning the alarm off happens immediately; turning it on only opens the dialog,
                // and switchAlarmEnable(true) runs solely from its confirm button.
                if(alarmEnable){
                    localViewModel.value.switchAlarmEnable(false)
                }else{
                    showAlarmEnableDialog.value = true
                }
            }

            LiveMenuItem(
                Modifier.weight(1f),
                if (motionDetectEnable) R.drawable.fenrofen_ring_motiondectect_enable else R.drawable.fenrofen_ring_motiondectect_disable,
                stringResource(id = R.string.fenrofen_ring_motion_detect)
            ) {
                // Passes the inverse of the motionDetectEnable value read during this composition.
                localViewModel.value.setMotionDetection(!motionDetectEnable)
            }
        }
    }

    // Drawn after the Column so it is not part of the menu layout; cancel only hides the dialog,
    // while confirm hides it and then enables the alarm.
    if (showAlarmEnableDialog.value) {
        CommonAlertDialog(content = { LiveViewAlarmAlertTitleContent() }, cancel = {
            showAlarmEnableDialog.value = false
        }, confirm = {
            showAlarmEnableDialog.value = false
            localViewModel.value.switchAlarmEnable(true)
        })
    }
}
