/*
 * Records where the pointer went down in shared state; the drag-change handler compares later
 * positions against this point to detect upward drags.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import com.fenberix.lib.Logger

class DragExpandableCalendarDragStart(
    private val startDragOffset: MutableState<Offset>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        startDragOffset.value = offset
        Logger.info("$logTag->onDragStart $offset")
    }
}
