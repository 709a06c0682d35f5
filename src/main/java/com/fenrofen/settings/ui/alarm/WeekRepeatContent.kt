/*
 * Lists each weekday name in WEEK as a selectable row, selected when its 1-based day number is in
 * repeatDays.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import com.fenrofen.settings.component.SettingItemSelect

fun WeekRepeatContent(
    repeatDays: List<Int>,
    onSwitchClick: (index: Int) -> Unit
): @Composable () -> Unit = {
    LazyColumn {
        // onSwitchClick receives the 0-based row index, so index 0 corresponds to day 1.
        items(WEEK.size) { index ->
            SettingItemSelect(
                WEEK[index],
                selected = repeatDays.contains(index + 1),
                index = index,
                onSwitchClick = onSwitchClick)
        }
    }
}
