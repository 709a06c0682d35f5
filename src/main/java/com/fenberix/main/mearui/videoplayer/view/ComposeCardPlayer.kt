package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme
import com.fenberix.main.msg.bottomCardPadding

/**
 * top toolbar height(land)
 */
val topBarHeight = 96.getSdp()

/**
 * top&bottom play or pause button icon size
 */
val playOrPauseIconSize = 68.getSdp()

private val logTag = "jdoe->mr->tfplayer->ComposeCardPlayer"

/**
 * The leading FF alpha makes this backdrop fully opaque.
 */
private val backgroundColor = Color(0xFF0B0B1B)

/**
 * Landscape calendar theme: transparent month and day backgrounds show what lies beneath, with
 * white text; selected days are purple circles sized by bottomCardPadding.
 */
private val calenderDefaultThemeLand = CalendarTheme(
    monthBackgroundColor = Color.Transparent,
    weekLineBackgroundColor = Color(0xFF383C55),
    dayBackgroundColor = Color.Transparent,
    dayTextSelectedColor = colorPurple,
    titleTextSelectedColor = Color.White,
    dayTextColor = Color.White,
    titleTextColor = Color.White,
    weekDayTextColor = Color.White,
    cellShape = CircleShape,
    shapeSize = bottomCardPadding
)
