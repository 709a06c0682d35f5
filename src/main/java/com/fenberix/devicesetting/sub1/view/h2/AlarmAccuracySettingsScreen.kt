/*
 * Shows a screen for choosing how sensitive alarms are, using a 0 to 1 slider with a figure image
 * that slides as the value changes. The outer composable reads the view model's state, asks it to
 * load the stored value when the screen opens and when the user retries, and passes the stored
 * sensitivity down as the starting value. The page keeps its own slider position while the user
 * drags. It reports the value back to the view model only when the drag ends.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.ui.SliderWithLabel
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

@Composable
fun AlarmAccuracySettingsScreen(
    onBack: () -> Unit = {},
    viewModel: SettingsViewModel
) {
    // Collecting the flow as state makes the screen recompose whenever the view model emits a new
    // state, such as a load finishing.
    val state by viewModel.mixUIState.collectAsState()
    // Keyed on Unit, so the load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.getAlarmAccuracy()
    }
    // The stored detectSensitivity becomes the slider's starting value, and changeAccuracy
    // receives only the value committed when a drag finishes.
    AlarmAccuracySettingsPage(state = state, initValue = state.detectSensitivity,
        onRefresh = {
            viewModel.getAlarmAccuracy()
        },
        onBack = onBack,
        onValueChange = {
            viewModel.changeAccuracy(it)
        }
        )
}

@Composable
fun AlarmAccuracySettingsPage(
    state: SettingsModelState = SettingsModelState(),
    initValue: Float = .2f,
    onRefresh: () -> Unit = {},
    onBack: () -> Unit = {},
    onValueChange: (Float) -> Unit = {}
) {
    // Keyed on initValue, so a newly loaded sensitivity resets the local slider position. Between
    // reloads, the user's drag position is kept.
    var progress: Float by remember(initValue) {
        mutableStateOf(initValue)
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(colorMainBg)
    ) {
        BackTopBar(stringResource(R.string.sm_settings_accuracy_title), onBack = onBack)
        LoadingOrErrorWrapper(loading = state.isLoading, error = state.hasError, refresh = onRefresh) {
            // Worked example: with initValue 0.2 the offset is -150dp × 0.8 = -120dp. At 1 it is
            // 0dp, and at 0 it is the full -150dp.
            val maxXOffset = -150.dp
            var guyXOffset by remember(initValue) {
                mutableStateOf(maxXOffset * (1 - initValue))
            }
            Column(Modifier.padding(horizontal = pageHSidePadding).padding(top = 20.dp)) {
                Box {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        Image(
                            painter = painterResource(id = R.drawable.sm_settings_alarm_guy_bg),
                            contentDescription = "",
                            Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth,
                        )
                    }
                    // The figure is pinned to the bottom-right of the background, and the negative
                    // offset moves it left as the value drops.
                    Image(
                        painter = painterResource(id = R.drawable.sm_settings_alarm_guy),
                        contentDescription = "",
                        Modifier
                            .width(145.sdp)
                            .height(275.sdp)
                            .align(Alignment.BottomEnd)
                            .offset(x = guyXOffset),
                    )
                }
                Spacer(Modifier.height(20.sdp))
                // Updates only local state, so dragging moves the slider and figure without
                // calling the view model on every step.
                val onSliderValueChange: (Float) -> Unit = {
                    progress = it
                    guyXOffset = maxXOffset * (1 - it)
                }
                // Sends the latest local progress once, when the user lets go of the slider.
                val onSliderValueChangeFinished = {
                    onValueChange(progress)
                }
                SliderWithLabel(
                    progress, valueRange = 0f..1f, onValueChange = onSliderValueChange, onValueChangeFinished = onSliderValueChangeFinished)
                // Equal-weight spacers push the three labels to the start, middle and end, lining
                // them up with the 0, 0.5 and 1 points of the slider's range.
                Row(Modifier) {
                    Text("低", Modifier, colorGray, 28.stu)
                    Spacer(Modifier.weight(1f))
                    Text("中", Modifier, colorGray, 28.stu)
                    Spacer(Modifier.weight(1f))
                    Text("高", Modifier, colorGray, 28.stu)
                }

                Row(
                    Modifier.fillMaxWidth().padding(top = 20.sdp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        stringResource(R.string.sm_settings_alarm_accuracy_desc), Modifier,
                        colorGray,
                        28.stu
                    )
                }

            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewAlarmAccuracySettingsPage() {
    // Uses the page's defaults: an empty state and a starting value of 0.2.
    Column() {
        AlarmAccuracySettingsPage()

    }
}
