/*
 * Builds a lazy-list item renderer that looks up one alarm plan by its index and shows it inside a
 * setting group, passing switch and tap events to the caller's callbacks.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenrofen.settings.component.AlarmPlanItem
import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.data.AlarmBean

fun AlarmPlanItemGroup(
    uiState: AlarmBean,
    onAddPlan: () -> Unit,
    onSetAlarmPlan: (plan: Boolean, startTime: String, endTime: String, week: List<Int>) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val plan = uiState.alpPlan[index]
    SettingGroup {
        // Toggling the switch resends the plan's current start time, stop time and repeat days
        // with only the enabled flag changed, while a tap on the row calls onAddPlan.
        AlarmPlanItem(
            enable = plan.enable,
            startTime = plan.start_time,
            endTime = plan.stop_time,
            // Weekday names whose 1-based position is in the plan's repeat list
            repeat = WEEK.filterIndexed { i, _ -> plan.repeat.contains(i + 1) },
            index = index,
            onSwitchClick = { enable ->
                onSetAlarmPlan(enable, plan.start_time, plan.stop_time, plan.repeat)
            },
            onItemClick = { onAddPlan() }
        )
    }
}
