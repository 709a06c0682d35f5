/*
 * Draws the small button that switches the calendar between its week and month views. expanded
 * picks the arrow, its spoken description and whether a tap calls onExpand or onCollapse. The
 * button never flips expanded itself, so the caller must pass the new state back for the arrow to
 * turn.
 */
package com.fenberix.core.ui.thirdparty.calendar.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fenberix.core.R
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme

// Height of the toggle button; the calendar keeps this much room free under the days
val bottomButtonHeight: Dp = 24.dp

/**
 * Arrow that expands the calendar to the month view, or collapses it to the week view.
 */
@Composable
fun ToggleExpandCalendarButton(
    modifier: Modifier = Modifier,
    theme: CalendarTheme,
    expanded: Boolean,
    onExpand: () -> Unit,
    onCollapse: () -> Unit,
    backgroundColor: Color = theme.expandableButtonBackgroundColor,
) {
    // The button is twice as wide as it is high, 48 by 24 dp. Only the top-left corner is rounded,
    // by half the height, 12 dp.
    Box(
        modifier = modifier
            .size(width = bottomButtonHeight * 2, height = bottomButtonHeight)
            .background(backgroundColor, RoundedCornerShape(topStart = bottomButtonHeight / 2))
            .noIndicatorClickable {
                if (expanded) onCollapse() else onExpand()
            },
        contentAlignment = Alignment.Center,
    ) {
        // The arrow takes the weekday text colour, not the header colour.
        Icon(
            imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
            contentDescription = stringResource(if (expanded) R.string.calendar_collapse else R.string.calendar_expand),
            tint = theme.weekDaysTextColor,
        )
    }
}
