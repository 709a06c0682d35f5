/*
 * Supplies the animation spec for a Dp transition driven by CalendarIntent states, giving every
 * segment the same 150 ms tween whatever its start and end states are.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TweenSpec
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent

val DragExpandableCalendarColumnHeight:
    @Composable Transition.Segment<CalendarIntent>.() -> FiniteAnimationSpec<Dp> = {
        TweenSpec(
            durationMillis = 150,
        )
    }
