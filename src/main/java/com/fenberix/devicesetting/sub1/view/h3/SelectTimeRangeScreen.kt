/*
 * Shows a screen for editing one daily time window, with a start and an end as seconds of the day,
 * and the weekdays it repeats on. SelectTimeRangeScreen loads the data from SettingsViewModel
 * once, collects its state and passes each field and callback down to SelectTimeRangePage. That
 * page wraps MainContent in a modal bottom sheet. Tapping the repeat card calls onBottomShow and
 * then opens the sheet; confirming calls onBottomSheetSelectComplete and then hides it.
 * MainContent shows the days from timeRangeDataList and hands the result back as one TimeRangeData
 * per day, while TimeRangeComponent's two wheel pickers report times with seconds cut to zero.
 */
package com.fenberix.devicesetting.sub1.view.h3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ralderex.wheel_picker_compose.WheelTimePicker
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.CommonSettingsButton
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.ui.SMCheckBox
import com.fenberix.devicesetting.sub1.view.h2.topRadius
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel
import com.fenberix.lib.Logger

import kotlinx.coroutines.launch

import java.time.LocalTime

/**
 * Prefix for every Logger line written by TimeRangeComponent, so its start and end picker logs can
 * be filtered together.
 */
private val logTag = "dev->TimeRange: "
@Composable
fun SelectTimeRangeScreen(
    onBack: () -> Unit = {},
    viewModel: SettingsViewModel,
) {
    // Keyed on Unit, so readTimeRange runs once when the screen enters composition and not on each
    // recomposition; later reloads come only from the refresh callback.
    LaunchedEffect(Unit) {
        viewModel.readTimeRange()
    }
    // Each new value from mixUIState recomposes the screen, so picker times, day lists and loading
    // or error flags always come from the view model's latest state.
    val state by viewModel.mixUIState.collectAsState()
    Column {
        val timeRangeDataList = state.timeRangeDataList
        val bottomSheetSelectDays = state.bottomSheetSelectDays
        val startTimeSeconds = state.startTimeSeconds
        val endTimeSeconds = state.endTimeSeconds
        // The whole state goes in for the loading and error flags, and its list and time fields go
        // in again as separate arguments; every user action is turned into a view model call here.
        SelectTimeRangePage(
            state = state,
            refresh = { viewModel.readTimeRange() },
            onBack = onBack,
            onBottomShow = { viewModel.onBottomShow() },
            onBottomSheetSelectComplete = { viewModel.onBottomSheetSelectComplete() },
            onComplete = { viewModel.completeTimeRangeChange(it, onBack) },
            timeRangeDataList = timeRangeDataList,
            onSelectedDayChange = { viewModel.changeSelectDayOnBottomSheet(it) },
            sheetSelectedDays = bottomSheetSelectDays,
            startTimeSeconds = startTimeSeconds,
            endTimeSeconds = endTimeSeconds,
            changeStartTime = {
                viewModel.changeStartTime(it)
            },
            changeEndTime = {
                viewModel.changeEndTime(it)
            }
        )
    }
}

/**
 * Every parameter has a default, so the page can also be built alone with empty data and no-op
 * callbacks.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SelectTimeRangePage(
    pageTitle: String? = stringResource(com.fenberix.core.R.string.sm_settings_alarm_plan_page_title),
    state: SettingsModelState = SettingsModelState(),
    refresh: () -> Unit = {},
    onBack: () -> Unit = {},
    onBottomShow: () -> Unit = {},
    onBottomSheetSelectComplete: () -> Unit = {},
    onComplete: (selectDays: List<TimeRangeData>) -> Unit = {},
    timeRangeDataList: List<TimeRangeData> = arrayListOf(),
    onSelectedDayChange: (DayData) -> Unit = {},
    sheetSelectedDays: List<DayData> = arrayListOf(),
    startTimeSeconds: Int = 0,
    endTimeSeconds: Int = 0,
    changeStartTime: (Int) -> Unit = {},
    changeEndTime: (Int) -> Unit = {},
    debugUI: Boolean = false
) {
    // Rejecting HalfExpanded leaves the sheet with only two positions, Hidden and Expanded.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
    )
    // show() and hide() on the sheet state are suspend functions, so the click handlers start them
    // in this composition-bound scope.
    val scope = rememberCoroutineScope()

    // The confirm lambda ignores the day list that BottomSheet hands to it and only calls
    // onBottomSheetSelectComplete. The commit therefore relies on the selection held in the view
    // model. Cancel only hides the sheet and makes no view model call.
    ModalBottomSheetLayout(
        sheetContent = {
            BottomSheet(
                onConfirm = {
                    onBottomSheetSelectComplete()
                    scope.launch { sheetState.hide() }
                },
                onCancel = {
                    scope.launch { sheetState.hide() }
                },
                onSelectedDayChange = onSelectedDayChange,
                sheetSelectedDays = sheetSelectedDays,
            )
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = topRadius, topEnd = topRadius),
        sheetElevation = 20.dp
    ) {
        // onShowDayRange calls onBottomShow first and starts show() after it, so the view model is
        // told before the sheet begins to animate open.
        MainContent(
            timeRangeDataList = timeRangeDataList, pageTitle = pageTitle, state = state,
            refresh = refresh,
            onBack = onBack,
            onShowDayRange = {
                onBottomShow()
                scope.launch { sheetState.show() }
            },
            onComplete = onComplete,
            startTimeSeconds = startTimeSeconds,
            endTimeSeconds = endTimeSeconds,
            changeStartTime = changeStartTime,
            changeEndTime = changeEndTime,
            debugUI = debugUI,
        )
    }
}

/**
 * dataValue runs 1 to 6 for Monday to Saturday and is 0 for Sunday, and desc is the label shown on
 * screen. getDayDataByInt returns these same objects, so the day lists built from it line up with
 * the sheet rows.
 */
val monday = DayData(1, "周一")
val tuesday = DayData(2, "周二")
val wednesday = DayData(3, "周三")
val thursday = DayData(4, "周四")
val friday = DayData(5, "周五")
val saturday = DayData(6, "周六")
val sunday = DayData(0, "周日")

/**
 * Sets the order of the sheet rows, Monday first and Sunday last. It is a top-level mutable list,
 * so every BottomSheet iterates the same instance.
 */
val dayDataList = mutableListOf(monday, tuesday, wednesday, thursday, friday, saturday, sunday)

/**
 * Maps a stored day number back to its shared DayData. Any value outside 0 to 6, for example 7 or
 * -1, falls through to sunday.
 */
fun getDayDataByInt(dayOfWeek: Int): DayData {
    return when (dayOfWeek) {//从0开始
        0 -> sunday
        1 -> monday
        2 -> tuesday
        3 -> wednesday
        4 -> thursday
        5 -> friday
        6 -> saturday
        else -> sunday
    }
}


/**
 * Unlike the page, this defaults endTimeSeconds to -1, which keeps the time pickers hidden until a
 * real end time is passed in.
 */
@Composable
private fun MainContent(
    timeRangeDataList: List<TimeRangeData> = arrayListOf(),
    pageTitle: String? = stringResource(com.fenberix.core.R.string.sm_settings_alarm_plan_page_title),
    state: SettingsModelState = SettingsModelState(),
    refresh: () -> Unit = {},
    onBack: () -> Unit = {},
    onShowDayRange: () -> Unit = {},
    onComplete: (selectDays: List<TimeRangeData>) -> Unit = {},
    startTimeSeconds: Int = 0,
    endTimeSeconds: Int = -1,
    changeStartTime: (Int) -> Unit = {},
    changeEndTime: (Int) -> Unit = {},
    debugUI: Boolean = false

) {
    var isDayRangeShown by remember { mutableStateOf(false) }
    //day转换
    val selectDays = timeRangeDataList.map {
        // Keeps the order of timeRangeDataList and keeps duplicates. Entries with dayOfWeek 1 and
        // then 0 give [monday, sunday].
        getDayDataByInt(it.dayOfWeek)
    }
    Column(modifier = Modifier
        .fillMaxSize()
        .background(colorMainBg)) {
        // A null title is shown as an empty string.
        BackTopBar(pageTitle.orEmpty(), onBack = onBack)
        // The form below is built only when the wrapper is neither loading nor showing an error;
        // refresh is what it calls to retry.
        LoadingOrErrorWrapper(
            loading = state.isLoading,
            error = state.hasError,
            refresh = refresh
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = pageHSidePadding)
                    .padding(top = 20.dp)
            ) {
                // LocalTime.ofSecondOfDay throws for values outside 0 to 86399. The pickers are
                // therefore built only outside debugUI and when the end is not negative. The start
                // value is not checked here.
                if (!debugUI) {
                    if (endTimeSeconds >= 0) {
                        TimeRangeComponent(
                            startTimeSeconds,
                            endTimeSeconds,
                            changeStartTime,
                            changeEndTime
                        )
                    }
                }

                // The whole card is the tap target that opens the day sheet, and the arrow icon is
                // only decoration.
                Column(
                    modifier = Modifier
                        .background(
                            color = Color.White, shape = RoundedCornerShape(getSdp(15))
                        )
                        .padding(start = getSdp(16), end = getSdp(16))
                        .noIndicatorClickable(onClick = { onShowDayRange() })
                ) {
                    Spacer(modifier = Modifier.height(getSdp(20)))
                    Row(
                        modifier = Modifier
                            .height(getSdp(60))
                            .padding(horizontal = getSdp(10)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("重复")
                        Spacer(modifier = Modifier.weight(1f))
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                modifier = Modifier.size(getSdp(32)),
                                imageVector = ImageVector.vectorResource(id = com.fenberix.core.R.drawable.sm_angle_right_bracket_icon),
                                contentDescription = "",
                                tint = colorGray
                            )
                        }
                    }
                    // joinToString uses its default ", " separator, so Monday and Sunday give "周一,
                    // 周日". The transform returns each label unchanged.
                    val dayRangeStr = selectDays.map { it.desc }.joinToString(transform = { str ->
                        str
                    })

                    // No day text is drawn when timeRangeDataList is empty.
                    if (dayRangeStr.isNotEmpty()) {
                        Text(
                            modifier = Modifier
                                .padding(top = getSdp(9))
                                .padding(horizontal = getSdp(10)), text = dayRangeStr, color = colorGray
                        )
                    }
                    Spacer(modifier = Modifier.height(getSdp(20)))
                }
                // The weighted spacer takes the free height and pushes the button and bottom gap
                // to the foot of the column.
                Spacer(modifier = Modifier.weight(1f))
                // Builds one TimeRangeData per shown day, all with the same start and end. With
                // start 0, end 3600 and days [monday], the list is [TimeRangeData(0, 3600, 1)].
                // The days come from the current timeRangeDataList and not from the sheet's list.
                CommonSettingsButton(
                    onClick = {
                        onComplete(selectDays.map {
                            TimeRangeData(startTimeSeconds, endTimeSeconds, it.dataValue)
                        })
                    }
                )
                Spacer(modifier = Modifier.height(getSdp(30)))
            }

        }
    }
}

/**
 * Lays out a start picker, a "~" separator and an end picker in one row. Each picker reports
 * minute-aligned seconds of the day to its callback.
 */
@Composable
private fun TimeRangeComponent(
    startTimeSeconds: Int,
    endTimeSeconds: Int,
    changeStartTime: (Int) -> Unit,
    changeEndTime: (Int) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // This runs on every recomposition of the row, so the log shows each pair of values the
        // pickers were rebuilt with.
        Logger.info(
            "$logTag row init: " +
                    "startTimeOfDay=$startTimeSeconds, " +
                    "endTimeOfDay=$endTimeSeconds"
        )
        // The value must be between 0 and 86399; 3661 gives 01:01:01, which the lines below turn
        // into 01:01:00.
        val localTimeOfStartTimeSeconds =
            LocalTime.ofSecondOfDay(startTimeSeconds.toLong())
        val localTimeOfEndTimeSeconds =
            LocalTime.ofSecondOfDay(endTimeSeconds.toLong())

        //开始时间，秒数清零
        val startTime =
            LocalTime.of(
                localTimeOfStartTimeSeconds.hour,
                localTimeOfStartTimeSeconds.minute,
                0
            )

        //结束时间，秒数清零
        val endTime =
            LocalTime.of(
                localTimeOfEndTimeSeconds.hour,
                localTimeOfEndTimeSeconds.minute,
                0
            )
        Logger.info(
            "$logTag left init startTime: inputParam=${
                DateUtil.secondToFormatStringHHMM(
                    startTime.toSecondOfDay().toLong(),
                    showSeconds = true
                )
            }"
        )
        // The picker's initial time is the second-free startTime. The callback is remembered with
        // changeStartTime as its key, so the same lambda instance is kept across recompositions
        // until the callback itself changes.
        com.ralderex.wheel_picker_compose.WheelTimePicker(startTime = startTime,
            onSnappedTime = remember(changeStartTime) {
                { time: LocalTime ->
                    val toSecondOfDay = time.toSecondOfDay()
                    // Cuts a time down to a whole minute: 3725 seconds gives 3725 - 5 = 3720,
                    // which is 01:02:00.
                    val discardSeconds = toSecondOfDay - toSecondOfDay % 60
                    Logger.info(
                        "$logTag left/start change startTime: inputParam=${
                            DateUtil.secondToFormatStringHHMM(
                                time.toSecondOfDay().toLong(),
                                showSeconds = true
                            )
                        }, discardSeconds=${
                            DateUtil.secondToFormatStringHHMM(
                                discardSeconds.toLong(),
                                showSeconds = true
                            )
                        }"
                    )
                    // Only the truncated value goes to the view model. Its new state then flows
                    // back in as startTimeSeconds.
                    changeStartTime(discardSeconds)
                }
            })
        // The weighted middle column takes the leftover width, which pushes the two pickers to the
        // edges of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("~", fontSize = getStu(36))
        }

        Logger.info(
            "$logTag right init startTime: inputParam=${
                DateUtil.secondToFormatStringHHMM(
                    endTime.toSecondOfDay().toLong(),
                    showSeconds = true
                )
            }"
        )
        // Works like the start picker, but starts from the second-free endTime and sends the
        // cut-down value to changeEndTime.
        com.ralderex.wheel_picker_compose.WheelTimePicker(startTime = endTime,
            onSnappedTime = remember(changeEndTime) {
                { time: LocalTime ->
                    val toSecondOfDay = time.toSecondOfDay()
                    // Same truncation as the start picker: 86399 gives 86340, which is 23:59:00.
                    val discardSeconds = toSecondOfDay - toSecondOfDay % 60
                    Logger.info(
                        "$logTag right/end change endTime: inputParam=${
                            DateUtil.secondToFormatStringHHMM(
                                time.toSecondOfDay().toLong(),
                                showSeconds = true
                            )
                        }, discardSeconds=${
                            DateUtil.secondToFormatStringHHMM(
                                discardSeconds.toLong(),
                                showSeconds = true
                            )
                        }"
                    )
                    changeEndTime(discardSeconds)
                }
            })
    }
}


/**
 * Draws the day chooser. A header row holds cancel, a title and confirm, and below it comes one
 * checkbox row per entry of dayDataList. The sheet keeps no selection of its own; which rows are
 * ticked depends only on sheetSelectedDays.
 */
@Composable
fun BottomSheet(
    onConfirm: (selectDays: List<DayData>) -> Unit = {},
    onCancel: () -> Unit = {},
    onSelectedDayChange: (DayData) -> Unit = {},
    sheetSelectedDays: List<DayData> = arrayListOf(),
) {
    Column(
        modifier = Modifier
            .background(
                Color(0XFFF9F9FB), RoundedCornerShape(topStart = topRadius, topEnd = topRadius)
            )
            .fillMaxWidth()
    ) {

        // The title is weighted to fill the middle, which leaves cancel at the left edge and
        // confirm at the right.
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(getSdp(106))
            .background(
                Color.White, RoundedCornerShape(topStart = topRadius, topEnd = topRadius)
            )
            .padding(start = getSdp(30), end = getSdp(30)),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically) {
                Text("取消",
                    modifier = Modifier.noIndicatorClickable(onClick = { onCancel() }),
                    fontWeight = FontWeight.Bold,
                    fontSize = getStu(34),
                    color = colorGray
                )
                Row(modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top) {
                    Text("选择时间", fontWeight = FontWeight.Bold,
                        fontSize = getStu(34),
                    )

                }

                // Passes the list as this composable received it, so it is whatever the caller
                // held at the last recomposition.
                Text("确定",
                    modifier = Modifier.noIndicatorClickable(onClick = {
                        onConfirm(sheetSelectedDays)
                    }),
                    fontWeight = FontWeight.Bold,
                    fontSize = getStu(34),
                    color = colorPurple
                )
            }

        // Tapping the row and tapping its checkbox both call onSelectedDayChange with the same
        // day; whether that adds or removes the day is up to the caller.
        dayDataList.forEachIndexed { index, dayData ->
            Row(
                modifier = Modifier
                    .height(getSdp(102))
                    .padding(start = getSdp(60), end = getSdp(60))
                    .noIndicatorClickable(onClick = {
                        onSelectedDayChange(dayData)
                    }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = dayData.desc,
                    fontWeight = FontWeight.Bold,
                    fontSize = getStu(34)
                )
                Spacer(modifier = Modifier.weight(1f))
                // Ticked only when the very day object, or one equal to it, is in
                // sheetSelectedDays.
                val isChecked = sheetSelectedDays.contains(dayData)
                SMCheckBox(
                    checked = isChecked,
                    onClick = {
                        onSelectedDayChange(dayData)
                    }
                )
            }
            // Adds an inset divider after each row except the last, so seven rows get six
            // dividers.
            if (index != dayDataList.size - 1) {
                Spacer(
                    modifier = Modifier
                        .height(
                            1.dp
                        )
                        .padding(start = getSdp(60))
                        .fillMaxWidth()
                        .background(Color(0XFFE7E7E7))
                )
            }
        }
        Spacer(modifier = Modifier.height(getSdp(66)))
    }
}

/**
 * Preview of the main form. With debugUI set, the pickers are skipped whatever end value is given,
 * and the single entry with dayOfWeek 1 shows as Monday.
 */
@Composable
fun PreviewSelectTimeRangePage() {
    Column {
        // Only the second-of-minute, 0 to 59, so the end value stays in the range LocalTime
        // accepts.
        val currentSecond = LocalTime.now().second

        val timeRangeDataList = listOf(
            TimeRangeData(0, 3600, 1)
        )
        MainContent(
            timeRangeDataList = timeRangeDataList,
            endTimeSeconds = currentSecond,
            debugUI = true
        )
    }

}

@Composable
fun PreviewSelectTimeRangePageBottomSheet() {
    Column {

        // Preview of the sheet with the Monday and Tuesday rows ticked.
        BottomSheet(sheetSelectedDays = mutableListOf(monday, tuesday))
    }

}
