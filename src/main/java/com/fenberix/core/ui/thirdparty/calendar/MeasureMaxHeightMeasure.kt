/*
 * Placement step that stores the smaller and larger of two measured placeable heights in shared
 * state for the drag handlers' bounds. It places nothing itself.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Placeable

class MeasureMaxHeightMeasure(
    private val placeables: List<Placeable>,
    private val minMaxHeight: MutableState<Pair<Float, Float>>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        val heightList = placeables.map {
            it.height.toFloat()
        }
        // The pair is updated only when there are exactly two placeables, otherwise the previous
        // pair stays; for example, heights 480 and 160 give (160, 480).
        if (heightList.size == 2) {
            minMaxHeight.value = Pair(
                heightList[0].coerceAtMost(heightList[1]),
                heightList[0].coerceAtLeast(heightList[1]),
            )
        }
    }
}
