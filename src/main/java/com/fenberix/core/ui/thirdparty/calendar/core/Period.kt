package com.fenberix.core.ui.thirdparty.calendar.core

/**
 * Length of one calendar page: a week row or a whole month.
 */
enum class Period {
    WEEK,
    MONTH,
}
