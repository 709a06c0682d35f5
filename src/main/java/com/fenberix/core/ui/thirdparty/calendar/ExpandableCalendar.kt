/*
 * Builds a Compose calendar with a header row and a month or week body that can expand and
 * collapse. ExpandableCalendar collects dates, selection, expansion and month from a
 * CalendarViewModel and passes them to ExpandableCalendarInternal, which forwards every intent to
 * both the caller and the view model. DragExpandableCalendar adds drag resizing. While its first
 * stored height is zero, it lays out a month template and a week template inside MeasureMaxHeight.
 * After that it animates a fixed column height between the two values, driven by drag handlers
 * that share its MutableState holders.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.common.view.colorGray
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.ui.thirdparty.calendar.component.InlineCalendar
import com.fenberix.core.ui.thirdparty.calendar.component.MonthText
import com.fenberix.core.ui.thirdparty.calendar.component.MonthViewCalendar
import com.fenberix.core.ui.thirdparty.calendar.component.ToggleExpandCalendarButton
import com.fenberix.core.ui.thirdparty.calendar.component.bottomButtonHeight
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent.CollapseCalendar
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent.DragInMiddle
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent.ExpandCalendar
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent.LoadNextDates
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent.SelectDate
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme
import com.fenberix.core.ui.thirdparty.calendar.core.Period
import com.fenberix.core.ui.thirdparty.calendar.core.calendarDefaultTheme
import com.fenberix.core.ui.thirdparty.calendar.utils.yearMonth
import com.fenberix.lib.Logger
import java.time.LocalDate
import java.time.YearMonth

private const val animateDuration = 150
/**
 * Prefix used by every log message in this file; internal, so other files in the module can share
 * it.
 */
internal val logTag = "jdoe->calendar->"
typealias OnDateClickType = (LocalDate) -> Unit
// The measuring templates are not shown, so their page changes are only logged
private val dragCalendarMonthPage: (LocalDate, Boolean) -> Unit = { date, goPre -> Logger.info("$logTag month template page $date,$goPre") }
private val dragCalendarWeekPage: (LocalDate, Boolean) -> Unit = { date, goPre -> Logger.info("$logTag week template page $date,$goPre") }

/**
 * Measures every child with the same incoming constraints and reports the full maximum width but
 * only the minimum height, so the templates ask the parent for no extra height. The placeables and
 * the shared minMaxHeight state are handed to MeasureMaxHeightMeasure, and DragExpandableCalendar
 * reads that state back to choose its branch.
 */
@Composable
private fun MeasureMaxHeight(
    modifier: Modifier = Modifier, minMaxHeight: MutableState<Pair<Float, Float>>, content: @Composable () -> Unit
) {
    Layout(content = content, modifier = modifier) { m, c ->
        val list = m.map { it.measure(c) }
        layout(c.maxWidth, c.minHeight, placementBlock = MeasureMaxHeightMeasure(list, minMaxHeight))
    }
}

/**
 * Expandable calendar whose height follows vertical drags.
 * The month and week views are measured once first; their heights bound the drag.
 */
@Composable
fun DragExpandableCalendar(
    onDayClick: OnDateClickType,
    theme: CalendarTheme = calendarDefaultTheme,
    initData: CalendarCustomizer = CalendarCustomizer(),
) {
    // Heights in pixels: the else branch reads the first as collapsed and the second as expanded.
    // A zero first value means "not measured yet". remember keeps the pair across recompositions,
    // so the measuring branch stays until a value is written.
    val minMaxHeight = remember {
        mutableStateOf(0f to 0f)
    }

    // viewModel() without a key returns the instance already stored for this owner under its
    // class, so the later call passed to ExpandableCalendar gets this same object.
    val calendarViewModel: CalendarViewModel = viewModel(factory = CalendarViewModel.provideFactory(initData))

    if (minMaxHeight.value.first == 0f) {
        Logger.info("$logTag->notice will going measure!!!")
        // The templates use the view model's fixed template dates and logging-only page callbacks,
        // so measuring never changes the visible calendar state; the expanded month template is
        // composed first, then the collapsed week one.
        MeasureMaxHeight(minMaxHeight = minMaxHeight) {
            val dates = calendarViewModel.monthTemplateDates
            ExpandableCalendarInternal(
                customizer = CalendarCustomizer(pageChangeFunction = dragCalendarMonthPage),
                lists = dates,
                calendarExpanded = true,
            )
            val weekDates = calendarViewModel.weekTemplateDates
            ExpandableCalendarInternal(
                customizer = CalendarCustomizer(pageChangeFunction = dragCalendarWeekPage),
                lists = weekDates,
                calendarExpanded = false,
            )
        }
    } else {//do calculate!
        // Example: if (300f, 900f) were stored, the calendar rests at 300 px collapsed and 900 px
        // expanded, and getPxToDp turns each into dp for the current density.
        val collapseHeight = minMaxHeight.value.first
        val expandHeight = minMaxHeight.value.second
        Logger.info("$logTag->$collapseHeight,$expandHeight")
        // Current target height in pixels; it starts at whichever end initExpand selects, and
        // onIntent and the drag handlers move it between the two ends.
        val heightInit = remember { mutableStateOf(if (initData.initExpand) expandHeight else collapseHeight) }
        val expandState = remember { mutableStateOf(initData.initExpand) }

        // Drag start position, shared by the drag handlers
        val startDragOffset = remember { mutableStateOf(Offset.Zero) }
        // The intent held here is the transition target: ExpandCalendar, CollapseCalendar, or a
        // DragInMiddle carrying an in-between height.
        val currentStateHolder = remember { mutableStateOf<CalendarIntent>(if (initData.initExpand) ExpandCalendar else CollapseCalendar) }

        // updateTransition starts a new animation each time currentStateHolder.value changes; the
        // spec comes from DragExpandableCalendarColumnHeight.
        val transition = updateTransition(currentStateHolder.value, label = "transition")
        // toInt truncates fractional pixels before conversion, e.g. 899.7f becomes 899. Any other
        // intent type falls back to expandState to choose an end.
        val columnHeight by transition.animateDp(transitionSpec = { DragExpandableCalendarColumnHeight(this) }, label = "height") { calendarState ->
            when (calendarState) {
                is ExpandCalendar -> getPxToDp(expandHeight.toInt())
                is CollapseCalendar -> getPxToDp(collapseHeight.toInt())
                is DragInMiddle -> getPxToDp(calendarState.heightInDragStatus.toInt())
                else -> if (expandState.value) getPxToDp(expandHeight.toInt()) else getPxToDp(collapseHeight.toInt())
            }
        }
        Logger.info("$logTag columnHeight=$columnHeight")
        // Handles only expand and collapse, moving both the transition target and heightInit;
        // other intents are ignored here and still reach the view model through
        // ExpandableCalendar. The heights are remember keys, so new measured values produce a new
        // lambda.
        val onIntent = remember(currentStateHolder, heightInit, expandHeight, collapseHeight) {
            { intent: CalendarIntent ->
                Logger.info("$logTag->change height to wrap content")
                when (intent) {
                    is ExpandCalendar -> {
                        currentStateHolder.value = ExpandCalendar
                        heightInit.value = expandHeight
                    }
                    is CollapseCalendar -> {
                        currentStateHolder.value = CollapseCalendar
                        heightInit.value = collapseHeight
                    }
                    else -> {}
                }
            }
        }
        // With key Unit the gesture block starts once and is not restarted on recomposition. The
        // handlers therefore work through the MutableState holders to read current values, while
        // expandHeight and collapseHeight stay the floats captured when the block began.
        val mod = Modifier.pointerInput(Unit) {
            detectVerticalDragGestures(
                onDragStart = DragExpandableCalendarDragStart(startDragOffset),
                onDragEnd = DragExpandableCalendarDragEnd(
                    startDragOffset,
                    expandState,
                    heightInit,
                    expandHeight,
                    calendarViewModel,
                    collapseHeight,
                    currentStateHolder
                ),
                onDragCancel = DragExpandableCalendarDragCancel(expandState, heightInit, collapseHeight, calendarViewModel),
                onVerticalDrag = DragExpandableCalendarDragChange(
                    startDragOffset,
                    heightInit,
                    collapseHeight,
                    expandHeight,
                    90,
                    expandState,
                    calendarViewModel,
                    currentStateHolder
                )
            )
        }
        // The drag modifier only reaches the toggle button, so drags are detected over that
        // button. dragContentHeight pins the column to the animated height.
        ExpandableCalendar(
            onDayClick = onDayClick,
            customizer = initData,
            theme = theme,
            onIntent = onIntent,
            useAnimationToExpand = false,
            draggerModifier = mod,
            dragContentHeight = columnHeight,
            viewModel = viewModel(factory = CalendarViewModel.provideFactory(initData)),
        )
    }
}

/**
 * Renders an expandable calendar that shows a month view when expanded and a week view when collapsed.
 *
 * @param customizer a set of properties that allow to fine tune the calendar or to modify it related to your data.
 * @param theme visual properties of the calendar related to its colors.
 * @param onIntent receives every calendar intent, e.g. when the calendar is expanded/collapsed.
 * @param onDayClick launches every time a day item is clicked.
 * @param useAnimationToExpand whether to animate the switch between the month and week views.
 */
@Composable
fun ExpandableCalendar(
    onDayClick: OnDateClickType,
    customizer: CalendarCustomizer = CalendarCustomizer(),
    theme: CalendarTheme = calendarDefaultTheme,
    onIntent: (CalendarIntent) -> Unit = {},
    useAnimationToExpand: Boolean = true,
    draggerModifier: Modifier? = null,
    dragContentHeight: Dp = 0.dp,
    viewModel: CalendarViewModel = viewModel(factory = CalendarViewModel.provideFactory(customizer)),
) {
    // Each flow emission recomposes this function with the new dates, selection, expansion flag or
    // month.
    val lists by viewModel.visibleDates.collectAsState()
    val selectedDate by viewModel.selectedDate.collectAsState()
    val calendarExpanded by viewModel.calendarExpanded.collectAsState()
    val currentMonth by viewModel.currentMonth.collectAsState()
    with(customizer) {
        // Intents go to the caller's onIntent first and then to the view model, so the drag
        // calendar's height state changes before the view model updates its lists.
        ExpandableCalendarInternal(
            customizer = customizer,
            lists = lists,
            date = selectedDate,
            monthSelected = currentMonth,
            onIntent = { intent ->
                onIntent(intent)
                viewModel.onIntent(intent)
            },
            calendarExpanded = calendarExpanded,
            useAnimationToExpand = useAnimationToExpand,
            theme = theme,
            onDayClick = onDayClick,
            modifier = draggerModifier,
            draggableContentHeight = dragContentHeight,
        )
    }
}

/**
 * Draws, inside a Box aligned bottom-end, the header arrows with the month name, the month or week
 * body, a bottom spacer, and the optional toggle button on top. lists needs at least two entries
 * and a non-empty lists[1], because the arrows and load callbacks read its first and last dates.
 */
@Composable
private fun ExpandableCalendarInternal(
    customizer: CalendarCustomizer = CalendarCustomizer(),
    lists: Array<List<LocalDate>>,
    date: LocalDate = LocalDate.now(),
    monthSelected: YearMonth = LocalDate.now().yearMonth(),
    onIntent: (CalendarIntent) -> Unit = {},
    calendarExpanded: Boolean = false,
    useAnimationToExpand: Boolean = false,
    theme: CalendarTheme = calendarDefaultTheme,
    onDayClick: OnDateClickType = {},
    modifier: Modifier? = null,
    draggableContentHeight: androidx.compose.ui.unit.Dp = 0.dp,
) {
    // Paging function registered by the visible calendar, used by the header arrows
    var pagerNaviFunction: ((Boolean) -> Unit)? = null
    // pagerNaviFunction is a plain local, not remembered, so each recomposition resets it to null.
    // Kotlin closures capture the variable itself, so the arrow lambdas see whatever pager
    // function the body later assigns through onPageChangeHolder.
    Box(
        modifier = Modifier
            .background(theme.backgroundColor)
            .fillMaxWidth(),
        contentAlignment = Alignment.BottomEnd,
    ) {

        Column(
            modifier = if (draggableContentHeight > 0f.dp) {Modifier
                .height(draggableContentHeight)
                .fillMaxWidth()}
            else {
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // zIndex keeps the header drawn above the calendar body that follows it in the Column.
            Row(modifier = Modifier.fillMaxWidth()
                // Swallows taps on the header so they don't reach the content below
                .clickableWithoutIndication {
                }
                .padding(top = getSdp(8), bottom = getSdp(8))
                .background(theme.backgroundColor)
                .zIndex(3f)
            ) {
                Spacer(modifier = Modifier.weight(1f))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The left arrow first reports the middle list's first date with true to
                    // pageChangeFunction, then asks the registered pager to move with true; with
                    // no pager registered the safe call does nothing.
                    Row(modifier = Modifier
                        .height(38.dp)
                        .noIndicatorClickable {
                            customizer.pageChangeFunction?.invoke(lists[1][0], true)
                            pagerNaviFunction?.invoke(true)
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically) {
                        Spacer(modifier = Modifier.width(15.dp))
                        Icon(
                            imageVector = ImageVector.vectorResource(id = com.fenberix.core.R.drawable.sm_angle_bracket_left_icon),
                            contentDescription = "",
                            modifier = Modifier.size(14.dp),
                            tint = colorGray
                        )
                        Spacer(modifier = Modifier.width(15.dp))
                    }
                    MonthText(month = monthSelected, theme)
                    // The right arrow mirrors the left one, using the middle list's last date and
                    // false.
                    Row(modifier = Modifier
                        .height(38.dp)
                        .noIndicatorClickable {
                            customizer.pageChangeFunction?.invoke(lists[1].last(), false)
                            pagerNaviFunction?.invoke(false)
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically) {
                        Spacer(modifier = Modifier.width(15.dp))
                        Icon(
                            imageVector = ImageVector.vectorResource(id = com.fenberix.core.R.drawable.sm_angle_right_bracket_icon),
                            contentDescription = "",
                            modifier = Modifier.size(14.dp),
                            tint = colorGray
                        )
                        Spacer(modifier = Modifier.width(15.dp))
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
            }
            if (useAnimationToExpand) {
                // In both load callbacks the date the pager supplies is not read; the middle
                // list's last or first date is reported with false or true, the same values the
                // arrows send.
                UseWhenOpenAnimation(
                    customizer,
                    calendarExpanded,
                    lists,
                    date,
                    theme,
                    monthSelected,
                    onIntent,
                    onDayClick,
                    { pageChangeFunction -> pagerNaviFunction = pageChangeFunction },
                    loadNextDates = { nextDate ->
                        val loadDate = lists.get(1).last()
                        Logger.info("$logTag useAnimationToExpand ExpandableCalendarInternal: loadNextDates $loadDate")
                        customizer.pageChangeFunction?.invoke(loadDate, false)
                    },
                    loadPrevDates = { prevDate ->
                        val loadDate = lists.get(1).get(0)
                        Logger.info("$logTag useAnimationToExpand ExpandableCalendarInternal: loadPrevDates $loadDate")
                        customizer.pageChangeFunction?.invoke(loadDate, true)
                    },
                )
            } else {
                // Without animation the body switches at once. Only the month view gets load
                // callbacks; the week view turns its paging into intents inside
                // InlineCalendarWrapper.
                if (calendarExpanded) {
                    MonthViewCalendarWrapper(
                        customizer,
                        lists,
                        date,
                        theme,
                        monthSelected,
                        onIntent,
                        onDayClick,
                        { pageChangeFunction -> pagerNaviFunction = pageChangeFunction },
                        loadNextDates = { nextDate ->
                            val loadDate = lists.get(1).last()
                            Logger.info("$logTag ExpandableCalendarInternal: loadNextDates $loadDate")
                            customizer.pageChangeFunction?.invoke(loadDate, false)
                        },
                        loadPrevDates = { prevDate ->
                            val loadDate = lists.get(1).get(0)
                            Logger.info("$logTag ExpandableCalendarInternal: loadPrevDates $loadDate")
                            customizer.pageChangeFunction?.invoke(loadDate, true)
                        }
                    )
                } else {
                    InlineCalendarWrapper(
                        customizer,
                        lists,
                        date,
                        theme,
                        onIntent,
                        onDayClick,
                        { pageChangeFunction -> pagerNaviFunction = pageChangeFunction }
                    )
                }
            }
            // Reserves room at the bottom so the toggle button, overlaid at the Box's bottom end,
            // does not cover the last row of days.
            Spacer(modifier = Modifier.height(bottomButtonHeight))
        }

        // When the button is hidden, the drag modifier attaches to nothing, so drag resizing has
        // no surface.
        if (customizer.showExpandButton) {
            val mod = modifier ?: Modifier
            val modify = mod.align(Alignment.BottomEnd)
            // Each click sends a bare intent, and ExpandableCalendar routes it to both the caller
            // and the view model.
            val expandClick = remember(onIntent) {
                {
                    onIntent(ExpandCalendar)
                }
            }
            val collapseClick = remember(onIntent) {
                {
                    onIntent(CollapseCalendar)
                }
            }
            ToggleExpandCalendarButton(
                modifier = modify,
                theme,
                calendarExpanded,
                expandClick,
                collapseClick,
                backgroundColor = theme.expandableButtonBackgroundColor,
            )
        }
    }
}

/**
 * AnimatedContent keeps the old content composed alongside the new one until the
 * UseWhenOpenAnimation4 transition finishes, then drops it; the wrappers get the same arguments as
 * in the non-animated branch.
 */
@Composable
private fun UseWhenOpenAnimation(
    customizer: CalendarCustomizer = CalendarCustomizer(),
    calendarExpanded: Boolean,
    lists: Array<List<LocalDate>>,
    date: LocalDate,
    theme: CalendarTheme,
    monthSelected: YearMonth,
    onIntent: (CalendarIntent) -> Unit,
    onDayClick: OnDateClickType,
    onPageChangeHolder: ((Boolean) -> Unit) -> Unit = {},
    loadNextDates: (LocalDate) -> Unit = {},
    loadPrevDates: (LocalDate) -> Unit = {},
) = with(customizer) {
    AnimatedContent(targetState = calendarExpanded, transitionSpec = UseWhenOpenAnimation4) { expanded ->
        if (expanded) {
            MonthViewCalendarWrapper(
                customizer,
                lists,
                date,
                theme,
                monthSelected,
                onIntent,
                onDayClick,
                onPageChangeHolder,
                loadNextDates,
                loadPrevDates,
            )
        } else {
            InlineCalendarWrapper(customizer, lists, date, theme, onIntent, onDayClick, onPageChangeHolder)
        }
    }
}

/**
 * Adapts InlineCalendar's week paging and day taps into intents. Both load callbacks send
 * LoadNextDates without a period, so the intent's default period applies.
 */
@Composable
private fun InlineCalendarWrapper(
    customizer: CalendarCustomizer = CalendarCustomizer(),
    lists: Array<List<LocalDate>>,
    date: LocalDate,
    theme: CalendarTheme,
    onIntent: (CalendarIntent) -> Unit,
    onDayClick: OnDateClickType,
    onPageChangeHolder: ((Boolean) -> Unit) -> Unit = {},
) = with(customizer) {
    val loadNextWeek = remember(onIntent) {
        { nextWeekDate: LocalDate ->
            Logger.info("$logTag InlineCalendarWrapper: loadNextWeek, input=$nextWeekDate")
            onIntent(LoadNextDates(nextWeekDate))
        }
    }

    // The week pager hands in the end date of the current week. Stepping back seven days gives a
    // date in the previous week, e.g. the 14th becomes the 7th, and minusDays crosses month and
    // year boundaries as needed.
    val loadPrevWeek = remember(onIntent) {
        { endWeekDate: LocalDate ->
            val tmp = endWeekDate.minusDays(7)
            Logger.info("$logTag InlineCalendarWrapper: loadPrevWeek, input=${endWeekDate}, tmp=${tmp}")
            onIntent(LoadNextDates(tmp))
        }
    }

    // SelectDate is sent before the caller's onDayClick, so the view model's selection is already
    // updated when the callback runs.
    val onDaySelected = remember(onIntent, onDayClick) {
        { selected: LocalDate ->
            onIntent(SelectDate(selected))
            onDayClick(selected)
        }
    }

    InlineCalendar(
        customizer,
        lists,
        date,
        theme,
        loadNextWeek,
        loadPrevWeek,
        onDaySelected,
        onPageChangeHolder
    )
}

/**
 * Adapts MonthViewCalendar's month selection and day taps into intents. Its load callbacks come
 * unchanged from the caller.
 */
@Composable
private fun MonthViewCalendarWrapper(
    customizer: CalendarCustomizer = CalendarCustomizer(),
    lists: Array<List<LocalDate>>,
    date: LocalDate,
    theme: CalendarTheme,
    monthSelected: YearMonth,
    onIntent: (CalendarIntent) -> Unit,
    onDayClick: OnDateClickType,
    onPageChangeHolder: ((Boolean) -> Unit) -> Unit = {},
    loadNextDates: (LocalDate) -> Unit = {},
    loadPrevDates: (LocalDate) -> Unit = {},
) {
    // A chosen month always loads from its first day with Period.MONTH, e.g. March gives
    // LoadNextDates(March 1, MONTH).
    val onMonthSelected = remember(onIntent) {
        { yearMonth: YearMonth ->
            onIntent(LoadNextDates(yearMonth.atDay(1), Period.MONTH))
        }
    }

    val onDaySelected = remember(onIntent, onDayClick) {
        { selected: LocalDate ->
            onIntent(SelectDate(selected))
            onDayClick(selected)
        }
    }

    MonthViewCalendar(
        customizer,
        lists,
        date,
        theme,
        monthSelected,
        onMonthSelected,
        onDaySelected,
        onPageChangeHolder,
        loadNextDates,
        loadPrevDates,
    )
}

/**
 * Each preview puts its content in a Card with 28 dp padding and 20 dp elevation, over a white
 * Column.
 */
@Preview
@Composable
fun PreviewCalendar2() {
    Column(modifier = Modifier.background(Color.White)) {
        Card(modifier = Modifier.padding(28.dp), elevation = 20.dp) {
            lambda1()
        }
    }
}

@Preview
@Composable
fun PreviewCalendar3() {
    Column(modifier = Modifier.background(Color.White)) {
        Card(modifier = Modifier.padding(28.dp), elevation = 20.dp) {
            lambda2()
        }
    }
}

@Preview
@Composable
fun PreviewCalendar4() {
    Column(modifier = Modifier.background(Color.White)) {
        Card(modifier = Modifier.padding(28.dp), elevation = 20.dp) {
            lambda3()
        }
    }
}
