/*
 * Builds the voice settings screen with Compose. The public route collects the view model's UI
 * state in a lifecycle-aware way and turns each switch or slider event into a view model call. It
 * then hands the state and those callbacks to a private, stateless overload that draws the top
 * bar, the microphone and recording switches, the loudspeaker switch and the volume slider.
 * Turning recording on or off depends on the microphone flag: while it is false, only a toast
 * appears. The slider keeps its own position and reports the volume only when a drag ends.
 */
package com.fenrofen.settings.ui.voice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.component.ITEM_TYPE_SWITCH
import com.fenrofen.settings.component.SettingNormalItem
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.SliderWithLabel
import com.fenberix.core.ui.Toasts

/**
 * Changes no state; it only shows a localized toast asking the user to turn the microphone on.
 */
val openMicrophone: () -> Unit = {
    Toasts.showToast(string(R.string.device_setting_voice_open_microphone))
}

@Composable
fun SettingsVoiceRoute(
    viewModel: SettingsVoiceViewModel,
    onBack: () -> Unit
) {
    // Because uiState is a delegated local, the recording lambda below reads the microphone flag
    // at click time, not when the lambda was created.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The callbacks are positional, so their order (volume, loudspeaker, recording, microphone)
    // must match the private overload, or events reach the wrong view model method.
    SettingsVoiceRoute(
        uiState,
        onBack,
        { volume-> viewModel.onVolumeChange(volume) },
        { loudspeaker-> viewModel.onSpeakerChange(loudspeaker) },
        // Recording needs the microphone; ask the user to enable it first
        { recording-> if (!uiState.microphone)openMicrophone() else viewModel.onRaeChange(recording) },
        { microphone-> viewModel.onMircoPhoneChange(microphone)})
}

/**
 * Holds no view model reference; everything it shows comes from uiState, and every change goes out
 * through the callbacks.
 */
@Composable
private fun SettingsVoiceRoute(
    uiState: SettingsVoiceUiState,
    onBack: () -> Unit,
    onVolumeChange: (volume: Float) -> Unit,
    onSpeakChange:(loudspeaker: Boolean) -> Unit,
    onRecordingChange:(recording: Boolean) -> Unit,
    onMicroPhoneChange:(microphone: Boolean) -> Unit,
    ) {


    Column(verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start) {
        BackTopBar(
            titleStr = stringResource(id = R.string.device_setting_voice_set),
            onBack = onBack
        )
        Spacer(modifier = Modifier.height(34.getSdp()))

        // The last switch in each group passes showBottom = false, while the microphone item keeps
        // the default.
        SettingGroup {
            SettingNormalItem(
                name = stringResource(id = R.string.device_setting_voice_microphone),
                value = uiState.microphone,
                onItemClick = {},
                onSwitchClick = { _, it -> onMicroPhoneChange.invoke(it) },
                type = ITEM_TYPE_SWITCH,
            )
            SettingNormalItem(
                name = stringResource(id = R.string.device_setting_voice_recording),
                value = uiState.recording,
                onItemClick = {},
                onSwitchClick = { _, it -> onRecordingChange.invoke(it)},
                type = ITEM_TYPE_SWITCH,
                showBottom = false
            )
        }


        Text(
            text = stringResource(id = R.string.device_setting_voice_enable_voice), modifier = Modifier.padding(
                start = 34.getSdp(),
                top = 30.getSdp()
            )
        )

        SettingGroup {
            SettingNormalItem(
                name = stringResource(id = R.string.device_setting_voice_loudspeaker),
                value = uiState.loudspeaker,
                onItemClick = {},
                onSwitchClick = { _, it -> onSpeakChange.invoke(it) },
                type = ITEM_TYPE_SWITCH,
                showBottom = false
            )
        }

        Text(
            text = stringResource(id = R.string.device_setting_voice_enable_loudspeaker), modifier = Modifier.padding(
                start = 34.getSdp(),
                top = 30.getSdp()
            )
        )


        // Maps the 0–100 volume to the slider's 0..1 range, so 65 becomes 0.65. The remember key
        // is the scaled value, so a new volume from the state resets the local position.
        val progressState = remember(uiState.volume/100f) { mutableStateOf(uiState.volume/100f) }
        SettingGroup {
            Column(Modifier.padding(34.getSdp())) {
                Text(text = stringResource(id = R.string.device_setting_voice_volume))
                SliderWithLabel(
                    value = progressState.value,
                    valueRange = 0f..1f,
                    onValueChange = {progressState.value = it},
                    onValueChangeFinished = {onVolumeChange.invoke(progressState.value)}
                )
            }
        }



    }
}
