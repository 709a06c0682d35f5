/*
 * Shows the alarm recording settings as one of two pages: a checkable list of recording lengths,
 * or a slider for the interval between recordings. The stateful entry point fetches data once and
 * passes the view model's current state and change callbacks to a stateless page. That page picks
 * the title and body from the page type and wraps the body in LoadingOrErrorWrapper. Length picks
 * go out as the clicked CheckLineData. The interval goes out as a 0..1 fraction, and only when a
 * drag finishes.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.SMCheckBox
import com.fenberix.core.ui.SliderWithLabel
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

@Composable
fun AlarmRecordTimeSettingsScreen(
    viewModel: SettingsViewModel,
    type: AlarmRecordPageType = AlarmRecordPageType.RecordTimeLength,
    onBack: () -> Unit = {},
) {
    // Keyed on Unit, so the fetch runs when the screen enters composition and not on
    // recomposition; later reloads go through onRefresh.
    LaunchedEffect(Unit) {
        // The same fetch runs for both page types.
        viewModel.getAlarmVideoDuration()
    }
    // collectAsState subscribes to mixUIState, so each new emission recomposes the page with the
    // latest SettingsModelState.
    AlarmRecordTimeSettingsPage(
        state = viewModel.mixUIState.collectAsState().value,
        type = type,
        onBack = onBack,
        onRefresh = { viewModel.getAlarmVideoDuration() },
        onRecordTimeLengthChange = { viewModel.changeAlarmVideoDuration(it) },
        onRecordTimeIntervalChange = { viewModel.changeAlarmRecordInterval(it) }
    )
}

/**
 * Stateless: everything comes in through parameters, and the defaults let the previews render it
 * without a view model.
 */
@Composable
fun AlarmRecordTimeSettingsPage(
    state: SettingsModelState = SettingsModelState(),
    type: AlarmRecordPageType = AlarmRecordPageType.RecordTimeLength,
    onBack: () -> Unit = {},
    onRefresh: () -> Unit = {},
    onRecordTimeLengthChange: (CheckLineData) -> Unit = {},
    onRecordTimeIntervalChange: (Float) -> Unit = {},
) {
    val alarmRecordTimeList = state.alarmRecordTimeList
    Column(
        Modifier
            .fillMaxSize()
            .background(colorMainBg)
    ) {
        // The title checks for RecordTimeLength while the body below checks for
        // RecordTimeInterval; for these two types both choices agree.
        BackTopBar(
            titleStr = if (type == AlarmRecordPageType.RecordTimeLength) {
                stringResource(R.string.sm_settings_alarm_record)
            } else {
                stringResource(R.string.sm_settings_alarm_interval_title)
            },
            onBack = onBack
        )
        // The body is handed to the wrapper with isLoading, hasError and onRefresh, so the wrapper
        // decides when it is shown.
        LoadingOrErrorWrapper(state.isLoading, state.hasError, onRefresh) {
            Column(
                Modifier
                    .padding(horizontal = pageHSidePadding)
                    .padding(top = 20.dp)
            ) {
                if (type == AlarmRecordPageType.RecordTimeInterval) {
                    RecordTimeInterval(state, onRecordTimeIntervalChange)
                } else {
                    RecordTimeDuration(alarmRecordTimeList, onRecordTimeLengthChange, state)
                }
            }
        }
    }
}

/**
 * 报警录像时长
 */
@Composable
private fun RecordTimeDuration(
    list: List<CheckLineData>,
    onCheckedChange: (CheckLineData) -> Unit,
    state: SettingsModelState = SettingsModelState()
) {
    // A white rounded card with a title, a divider and one CheckLine per option, plus an optional
    // tip below the card.
    Column(modifier = Modifier) {
        Column(
            Modifier
                .padding(top = getSdp(16))
                .background(Color.White, RoundedCornerShape(getSdp(15))),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    stringResource(R.string.sm_settings_alarm_record_time),
                    Modifier.padding(
                        start = getSdp(30),
                        top = getSdp(34),
                        bottom = getSdp(34)
                    ),
                    fontSize = MID_TITLE_FONT,
                )
            }
            // Padding is applied before the background and width, so the gray one-pixel-high line
            // is inset 30 sdp from each side of the card.
            Spacer(Modifier
                .height(getSdp(1))
                .padding(horizontal = getSdp(30))
                .background(colorGray)
                .fillMaxWidth())
            Spacer(Modifier.height(getSdp(27)))
            Column(
                modifier = Modifier,
            ) {
                // Each row passes its own CheckLineData back without toggling anything. The
                // checkbox only changes when the callback's owner updates that item's checked
                // state.
                list.forEach {
                    CheckLine(
                        data = it,
                        onClick = {
                            onCheckedChange(it)
                        }
                    )
                }
            }
        }
        // The tip appears only for workModel 0 or 1; any other value hides it.
        if (state.workModel == 0 || state.workModel == 1) {
            Text(
                stringResource(R.string.sm_settings_alarm_record_time_tips),
                Modifier.padding(
                    start = getSdp(35),
                    top = getSdp(20),
                    end = getSdp(30)
                ),
                style = TextStyle(
                    color = colorGray,
                    fontSize = getStu(24)
                )
            )
        }
    }
}

/**
 * Same card layout as the length page, with a slider row between a fixed "0" label and a fixed
 * "30" label.
 */
@Composable
private fun RecordTimeInterval(state: SettingsModelState, onVolumeChange: (Float) -> Unit) {
    Column(
        Modifier
            .padding(top = getSdp(16))
            .background(Color.White, RoundedCornerShape(getSdp(15))),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(modifier = Modifier) {
                Text(
                    stringResource(R.string.sm_settings_alarm_record_interval),
                    Modifier.padding(
                        start = getSdp(30),
                        top = getSdp(34),
                    ),
                    fontSize = MID_TITLE_FONT,
                )
                Text(
                    stringResource(R.string.sm_settings_alarm_record_interval_sub),
                    Modifier.padding(
                        start = getSdp(30),
                        top = getSdp(8),
                        bottom = getSdp(34)
                    ),
                    fontSize = SMALL_FONT,
                    color = colorGray
                )
            }
        }
        Spacer(
            Modifier
                .height(getSdp(1))
                .padding(horizontal = getSdp(30))
                .background(colorGray)
                .fillMaxWidth()
        )
        Spacer(Modifier.height(getSdp(27)))
        Row(
            Modifier.padding(top = getSdp(16), bottom = getSdp(16)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // The bottom padding is shared by both end labels, so they line up in this
            // bottom-aligned row.
            val sp8 = getSdp(8)
            Text(
                "0" + stringResource(R.string.sm_settings_time_minutes), Modifier.padding(
                    start = getSdp(34),
                    end = getSdp(15),
                    bottom = sp8
                ),
                fontSize = SMALL_FONT
            )
            // Converts alarmInterval to a slider fraction by dividing by 1800. For example,
            // alarmInterval 900 gives 0.5, and the bubble then reads 15 minutes.
            val angle = state.alarmInterval / (30f * 60f)
            // Holds the drag position locally. Keying remember on angle resets it whenever a new
            // alarmInterval arrives from state.
            val angleDegreeState = remember(angle) { mutableStateOf(angle) }
            Row(
                Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The bubble text is the fraction times 30, truncated, so 0.55 shows 16.
                // onValueChange only moves the local value. onValueChangeFinished sends the final
                // fraction, not minutes, once per drag.
                SliderWithLabel(angleDegreeState.value, valueRange = 0f..1f, sliderTopWidget = { modifier ->
                    Text(
                        "${(angleDegreeState.value * 30).toInt()}${
                            stringResource(
                                R.string.sm_settings_time_minutes
                            )
                        }",
                        modifier
                            .background(MaterialTheme.colors.primary, RoundedCornerShape(4.dp))
                            .padding(horizontal = getSdp(10))
                            .wrapContentSize(),
                        color = Color.White,
                        textAlign = TextAlign.Center
                    )
                    true
                }, onValueChange = {
                    angleDegreeState.value = it
                }, onValueChangeFinished = {
                    onVolumeChange(angleDegreeState.value)
                })
            }
            // Upper-bound label; "30" matches the multiplier used for the bubble text.
            Text(
                "30${stringResource(R.string.sm_settings_time_minutes)}", Modifier.padding(
                    start = getSdp(15),
                    end = getSdp(34),
                    bottom = sp8
                ),
                fontSize = SMALL_FONT
            )
        }
    }
}

/**
 * One selectable option row, 108 sdp high. A tap on the row or on the checkbox calls the same
 * onClick.
 */
@Composable
fun CheckLine(data: CheckLineData, onClick: () -> Unit = {}) {
    Row(
        Modifier
            .height(getSdp(108))
            .padding(horizontal = getSdp(30))
            .noIndicatorClickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier,
        ) {
            Text(data.label, fontSize = getStu(28))

            // Limited to 90% width and two lines with an ellipsis, so long descriptions leave room
            // for the checkbox.
            Text(
                data.subLine,
                Modifier.fillMaxWidth(0.9f),
                color = colorGray,
                fontSize = getStu(24),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

        }
        // The weighted spacer takes the leftover width, which pushes the checkbox to the row's
        // end.
        Spacer(Modifier.weight(1f))
        SMCheckBox(checked = data.checked.value, onClick = onClick)
    }
}

/**
 * Preview of the length page with two sample options, the first one checked, added to a fresh
 * state's list.
 */
@Preview
@Composable
fun PreviewAlarmRecordTimeSettingsPage() {
    val list = arrayListOf<CheckLineData>()
    list.add(CheckLineData(label = "15秒", checked = mutableStateOf(true), data = 15))
    list.add(CheckLineData(label = "30秒", checked = mutableStateOf(false), data = 30))
    Column(
        modifier = Modifier,
    ) {
        val state = SettingsModelState()
        state.alarmRecordTimeList.addAll(list)
        AlarmRecordTimeSettingsPage(state = state, AlarmRecordPageType.RecordTimeLength)
    }
}

/**
 * Same sample data rendered as the interval page; the slider uses the default alarmInterval of a
 * fresh SettingsModelState.
 */
@Preview
@Composable
fun PreviewAlarmRecordTimeSettingsPage2() {
    val list = arrayListOf<CheckLineData>()
    list.add(CheckLineData(label = "15秒", checked = mutableStateOf(true), data = 15))
    list.add(CheckLineData(label = "30秒", checked = mutableStateOf(false), data = 30))
    Column(
        modifier = Modifier,
    ) {
        val state = SettingsModelState()
        state.alarmRecordTimeList.addAll(list)
        AlarmRecordTimeSettingsPage(state = state, AlarmRecordPageType.RecordTimeInterval)
    }
}
