/*
 * Lets the user view and edit alarm time plans in Compose. AlarmPlan lists the plans in an
 * AlarmBean, or shows an empty state with an add button. AlarmPlanAdd holds an editable copy of
 * one plan as local state and sends it back through onSetAlarmPlan when the top bar's confirm is
 * pressed. Between them, BottomSheet shows the start and end times and the weekday switches. A
 * modal picker edits a pickTime buffer, and that buffer is only written into the start or end
 * field on confirm. showSheet and hideSheet run the sheet's suspend show and hide calls on the
 * composition's coroutine scope.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.data.AlarmBean
import com.fenrofen.settings.exts.addOrRemove
import com.fenrofen.settings.exts.toHours
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.numberpick.FullHours
import com.fenberix.core.ui.numberpick.Hours
import com.fenberix.core.ui.numberpick.HoursNumberPicker
import com.fenberix.lib.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import unnamed.topRadius

/**
 * Seven day labels in display order, resolved once when the value is first initialized. A label's
 * index plus one is the day number stored in a plan's repeat list, e.g. the label at index 0 maps
 * to 1 and the one at index 6 maps to 7.
 */
internal val WEEK = mutableListOf(
    string(R.string.monday),
    string(R.string.tuesday),
    string(R.string.wednesday),
    string(R.string.thursday),
    string(R.string.friday),
    string(R.string.saturday),
    string(R.string.sunday)
)

/**
 * 告警方案
 */
@Composable
fun AlarmPlan(
    uiState: AlarmBean,
    onBack: () -> Unit,
    onAddPlan: () -> Unit,
    onSetAlarmPlan: (enable: Boolean, start: String, stop: String, repeat: List<Int>) -> Unit,
) {
    // Routes system back to the same onBack as the top bar arrow.
    BackHandler(onBack = onBack)
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(
            titleStr = stringResource(R.string.device_setting_alarm_time_period),
            onBack = onBack
        )
        Spacer(modifier = Modifier.height(34.sdp))
        // An empty alpPlan shows the centered no-plan message and the add button instead of the
        // list.
        if (uiState.alpPlan.isNotEmpty()) {
            // 已设置方案
            Text(
                modifier = Modifier
                    .padding(start = 34.sdp, end = 34.sdp)
                    .fillMaxWidth(),
                text = stringResource(R.string.device_setting_alarm_plan_selected)
            )
            LazyColumn(
                modifier = Modifier.weight(1f)
            ) {
                // Every row calls the same onAddPlan whatever its index, so the editor opens with
                // no information about which row was tapped.
                items(uiState.alpPlan.size) { index ->
                    val plan = uiState.alpPlan[index]
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 34.sdp)
                            .noIndicatorClickable {
                                onAddPlan()
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier.weight(1f),
                            text = "${plan.start_time} - ${plan.stop_time}"
                        )
                        // The switch sends only the new enabled flag, and re-sends the row's own
                        // start, stop and repeat values unchanged.
                        Switch(
                            checked = plan.enable,
                            onCheckedChange = {
                                onSetAlarmPlan(it, plan.start_time, plan.stop_time, plan.repeat)
                            }
                        )
                    }
                }
            }
        } else {
            // 未设置方案
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    modifier = Modifier
                        .padding(start = 34.sdp, end = 34.sdp)
                        .fillMaxWidth(),
                    text = stringResource(R.string.device_setting_alarm_no_plan),
                    color = Color(0xFFB4B9C5),
                    fontSize = MID_TITLE_FONT,
                    textAlign = TextAlign.Center
                )
            }
            // Clip comes before background so that the purple fill takes the 60.sdp rounded shape.
            IconButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(34.sdp)
                    .clip(RoundedCornerShape(60.sdp))
                    .background(Color(0xFF7F5AFF)),
                onClick = onAddPlan
            ) {
                Text(
                    text = stringResource(R.string.device_setting_alarm_plan_add),
                    color = Color.White
                )
            }
        }
    }
}

/**
 * 添加方案
 */
@Composable
fun AlarmPlanAdd(
    uiState: AlarmBean,
    onSetAlarmPlan: (enable: Boolean, start: String, stop: String, repeat: List<Int>) -> Unit,
    onBack: () -> Unit
) {
    // The editor always starts from the first plan, or from defaultPlanBean when there is none, so
    // an existing plan is edited in place rather than a second one added.
    val bean = if (uiState.alpPlan.isEmpty()) uiState.defaultPlanBean else uiState.alpPlan[0]
    // The remember calls have no keys, so these fields are seeded once from bean. Later changes to
    // uiState during the same composition do not reset the user's edits.
    var startTime by remember { mutableStateOf(bean.start_time) }
    var endTime by remember { mutableStateOf(bean.stop_time) }
    // Buffer bound to the picker. It is copied into startTime or endTime only when the sheet's
    // confirm is pressed.
    var pickTime by remember { mutableStateOf(bean.start_time) }
    // Tells onConfirm which field the picker is editing. It is set by onItemClick just before the
    // sheet opens.
    var isStart by remember { mutableStateOf(true) }
    // A snapshot list, so each switch reads repeat.contains and recomposes when a day number is
    // added or removed.
    val repeat = remember { mutableStateListOf<Int>().apply { addAll(bean.repeat) } }

    BackHandler(onBack = onBack)
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(
            stringResource(R.string.device_setting_alarm_plan_add),
            stringResource(R.string.common_confirm),
            true,
            onBack,
            {
                // The enabled flag is taken unchanged from bean, so saving from this page never
                // turns a plan on or off.
                onSetAlarmPlan(bean.enable, startTime, endTime, repeat)
            }
        )
        Spacer(modifier = Modifier.height(34.sdp))
        BottomSheet(
            startTime = startTime,
            endTime = endTime,
            pickTime = pickTime,
            onConfirm = {
                Logger.d("FenrofenSetting", "start time: $isStart, pick time: $pickTime")
                if (isStart) {
                    // Example: the user tapped the start row, which set isStart to true and
                    // pickTime to startTime. They then scrolled to another time and confirmed, so
                    // the buffer becomes the new startTime while endTime stays the same.
                    startTime = pickTime
                } else {
                    endTime = pickTime
                }
            },
            repeat = repeat,
            onItemClick = {
                isStart = it
                pickTime = if (it) startTime else endTime
            },
            onValueChange = { pickTime = it },
            onSwitchClick = { repeat.addOrRemove(it + 1) }
        )
    }
}

/**
 * Holds the hidden modal sheet, the time picker and the page content behind it. The caller's state
 * is changed only through the given callbacks.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheet(
    startTime: String, // 开始时间
    endTime: String,   // 结束时间
    pickTime: String,  // 选中时间
    onConfirm: () -> Unit,
    repeat: List<Int>,
    onItemClick: (isStart: Boolean) -> Unit,
    onValueChange: (time: String) -> Unit,
    onSwitchClick: (position: Int) -> Unit,
) {
    // Starts hidden, so the picker appears only after a time row is tapped.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    // Only the top corners are rounded, because the sheet rises from the bottom edge.
    val shape = RoundedCornerShape(topRadius, topRadius, 0.dp, 0.dp)
    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                modifier = Modifier
                    .background(Color(0xFFF9F9FB), shape = shape)
                    .fillMaxWidth()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(106.sdp)
                        .background(Color.White, shape = shape)
                        .padding(start = 30.sdp, end = 30.sdp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        modifier = Modifier
                            .noIndicatorClickable {
                                // Cancel closes the sheet without calling onConfirm, so the picked
                                // value never reaches the start or end field. The next row tap
                                // reloads pickTime anyway.
                                hideSheet(scope, sheetState)
                            }
                            .weight(1f),
                        text = stringResource(R.string.sm_settings_common_button_cancel),
                        color = colorGray,
                        fontSize = 34.stu,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        modifier = Modifier
                            .noIndicatorClickable {
                                // The write-back runs before the hide starts, so the new time is
                                // in state while the sheet animates away.
                                onConfirm.invoke()
                                hideSheet(scope, sheetState)
                            },
                        text = stringResource(R.string.common_confirm),
                        color = colorPurple,
                        fontSize = 34.stu,
                        fontWeight = FontWeight.Bold
                    )
                }
                // The picker is driven from pickTime on every recomposition. Each scroll feeds the
                // chosen Hours' value back up as the new pickTime.
                HoursNumberPicker(
                    state = pickTime.toHours(),
                    onValueChange = remember(onValueChange) {
                        { onValueChange.invoke(it.value) }
                    }
                )
            }
        },
        sheetState = sheetState,
        sheetShape = shape,
        sheetElevation = 20.dp,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier
                    .padding(start = 34.sdp, end = 34.sdp)
                    .fillMaxWidth(),
                text = stringResource(R.string.device_setting_alarm_plan_add_tips),
                color = Color(0xFFB4B9C5),
                fontSize = SMALL_FONT,
                textAlign = TextAlign.Center
            )
            SettingGroup {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 34.sdp)
                        .noIndicatorClickable {
                            // onItemClick runs before showSheet so that pickTime already holds the
                            // tapped field's time when the picker is shown.
                            onItemClick(true)
                            showSheet(scope, sheetState)
                        },
                    text = startTime
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 34.sdp)
                        .noIndicatorClickable {
                            onItemClick(false)
                            showSheet(scope, sheetState)
                        },
                    text = endTime
                )
            }
            Text(
                modifier = Modifier.padding(start = 34.sdp, top = 34.sdp),
                text = stringResource(R.string.select_week)
            )
            SettingGroup {
                // A switch is on when repeat holds index + 1. A click passes the bare index, and
                // AlarmPlanAdd adds the one before calling addOrRemove.
                WEEK.forEachIndexed { index, day ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 34.sdp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier.weight(1f),
                            text = day
                        )
                        Switch(
                            checked = repeat.contains(index + 1),
                            onCheckedChange = { onSwitchClick(index) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fixes the picker's look: full width, white background, leading zeros and a ':' divider. The call
 * inside takes a modifier argument, which this two-parameter overload has no parameter for, so it
 * goes to the imported picker.
 */
@Composable
private fun HoursNumberPicker(
    state: FullHours,
    onValueChange: (Hours) -> Unit
) {
    HoursNumberPicker(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(vertical = 16.dp),
        value = state,
        leadingZero = true,
        hoursDivider = {
            Text(text = ":")
        },
        onValueChange = { onValueChange(it) },
        dividersColor = Color(0xFFB4B9C5)
    )
}

/**
 * hide is a suspend call that animates the sheet, so it is launched on the given scope. With a
 * scope from rememberCoroutineScope, it is cancelled when that composition leaves.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun hideSheet(scope: CoroutineScope, state: ModalBottomSheetState) {
    scope.launch {
        state.hide()
    }
}

/**
 * Counterpart of hideSheet. It launches show on the same kind of scope so the click handler
 * returns right away.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun showSheet(scope: CoroutineScope, state: ModalBottomSheetState) {
    scope.launch {
        state.show()
    }
}
