/*
 * Maps a day number to its desc text through getDayDataByInt.
 */
package com.fenberix.devicesetting.sub1.vm

import com.fenberix.devicesetting.sub1.view.h3.getDayDataByInt

internal data object DayDescProvider : (Int) -> CharSequence {
    override fun invoke(p1: Int): CharSequence = getDayDataByInt(p1).desc
}
