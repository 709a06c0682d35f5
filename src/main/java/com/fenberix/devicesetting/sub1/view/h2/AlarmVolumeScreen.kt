/*
 * Shows a volume setting screen in one of two modes, alarm (NORMAL) or communicate (COMMUNICATE),
 * backed by SettingsViewModel. AlarmVolumeScreen starts a load for the chosen mode, collects the
 * view model's shared mixUIState and picks the volume field that fits the mode. It then hands
 * plain values and callbacks to the stateless AlarmVolumePage. The page shows a top bar and wraps
 * its content with the state's loading and error flags. Slider values stay as 0..1 floats inside
 * the page and are scaled back to a 0..100 integer only when a drag ends.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.fenberix.common.view.colorMainBg
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.ui.SMSwitch
import com.fenberix.core.ui.SliderWithLabel
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel
import com.fenberix.lib.Logger

import kotlin.math.roundToInt

private val logTag = "devuser->" + "AlarmVolumeScreen"

@Composable
fun AlarmVolumeScreen(onBack: () -> Unit = {}, viewModel: SettingsViewModel, communicate: AlarmVolumeScreenPage) {

    // Keyed on Unit, the fetch runs once when the screen enters composition, not on every
    // recomposition; later reloads go through the refresh callback.
    LaunchedEffect(Unit){
        viewModel.getAlarmVolume(communicate)
    }

    // Collecting the flow as state makes this screen recompose each time the view model emits a
    // new state.
    val modelState = viewModel.mixUIState.collectAsState().value

    // Both modes share one state object, so the mode decides whether communicateVolume or
    // alarmVolume drives the slider.
    val volume =
        if(communicate == AlarmVolumeScreenPage.COMMUNICATE){
            modelState.communicateVolume
        }else{
            modelState.alarmVolume
        }

    // Runs on every recomposition, so it logs each time the state changes.
    Logger.info(logTag + " " + "AlarmVolumeScreen: $volume")

    // The slider reports 0..1, so onVolumeChange multiplies by 100 and rounds; for example 0.456
    // becomes 46, which is the integer scale the page later divides by 100.
    AlarmVolumePage(
        communicate = communicate,
        state = modelState,
        checked = modelState.alarmSwitch,
        volume = volume,
        refresh = { viewModel.getAlarmVolume(communicate)},
        onBack = onBack,
        onCheckedChange = { viewModel.onAlarmSwitch(it, communicate) },
        onVolumeChange = { viewModel.onAlarmVolumeChange((it * 100).roundToInt(), communicate) }
    )
}

/**
 * Holds no state of its own besides the slider's drag value. The defaults let it render without a
 * view model, which the preview relies on.
 */
@Composable
fun AlarmVolumePage(
    state: SettingsModelState = SettingsModelState(),
    communicate: AlarmVolumeScreenPage = AlarmVolumeScreenPage.COMMUNICATE,
    checked: Boolean = false,
    volume: Int = 0,
    refresh : () -> Unit = {},
    onBack: () -> Unit = {},
    onCheckedChange: ((Boolean) -> Unit) = {},
    onVolumeChange: ((Float) -> Unit) = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorMainBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        val titleStr = if(communicate == AlarmVolumeScreenPage.COMMUNICATE){
            stringResource(id = R.string.sm_settings_alarm_volume_title2)
        }else{
            stringResource(id = R.string.sm_settings_alarm_volume_title)
        }

        BackTopBar(
            titleStr = titleStr,
            onBack = onBack
        )

        // One padding value is shared by the switch row and the slider row so their edges line up.
        val sdp = 30.getSdp()

        // In COMMUNICATE mode the slider is always visible; in NORMAL mode it appears only while
        // the switch is on.
        val show = communicate == AlarmVolumeScreenPage.COMMUNICATE || checked

        // The refresh callback is handed to the wrapper together with the loading and error flags
        // from the model state.
        LoadingOrErrorWrapper(loading = state.isLoading, state.hasError, refresh) {
            Column(
                modifier = Modifier
                    .padding(horizontal = pageHSidePadding)
                    .padding(top = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(15.getSdp())),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Only the alarm mode has an on/off switch, and its value comes from
                    // modelState.alarmSwitch.
                    if (communicate == AlarmVolumeScreenPage.NORMAL) {
                        Row(
                            modifier = Modifier
                                .height(108.getSdp())
                                .padding(horizontal = sdp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text(text = stringResource(id = R.string.sm_settings_alarm_volume_title))
                            Spacer(modifier = Modifier.weight(1f))
                            SMSwitch(checked = checked, onCheckedChange = onCheckedChange)
                        }
                    }

                    // Animates the slider row in and out when the switch flips in NORMAL mode.
                    AnimatedVisibility(visible = show) {
                        Row(
                            modifier = Modifier
                                .padding(start = sdp, top = 16.getSdp(), end = sdp, bottom = 16.getSdp()),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {

                            // Turns the stored 0..100 integer into the slider's 0..1 range, e.g.
                            // 60 becomes 0.6.
                            val v = volume.toFloat()/100f

                            Logger.info(logTag + " " + "AlarmVolumePage: $v")
                            // Keyed on v, so the local drag value resets whenever a new volume
                            // arrives from the model. While dragging, only this local value
                            // changes, and onVolumeChange fires once on release.
                            var volumeValue by remember(v) {
                                mutableStateOf(v)
                            }

                            //音量
                            SliderWithLabel(
                                value = volumeValue,
                                onValueChange = { volumeValue = it },
                                onValueChangeFinished = { onVolumeChange(volumeValue) },
                                sliderLeftIcon = {},
                                valueRange = 0f..1f,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Preview(
    showBackground = true,
    name = "AlarmVolumePage"
)
/**
 * Uses every default, so it renders COMMUNICATE mode with volume 0 and no loading or error.
 */
@Composable
internal fun PreviewAlarmVolumePage() {
    Column(
        Modifier
    ) {
        AlarmVolumePage()
    }
}
