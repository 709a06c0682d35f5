/*
 * Lays out tabs, a divider and an indicator with one SubcomposeLayout. Tabs are measured first,
 * and their total width plus two edge paddings sizes the row. The positions recorded while placing
 * the tabs are then passed to the indicator. The row sits inside a horizontal scroll, and a
 * remembered holder records which index was last scrolled to, so a scroll starts once per
 * selection change rather than on every layout pass.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.contentColorFor
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.launch

/**
 * Where a tab sits in the row: its left edge and width, in the row's coordinates. (Compose
 * Material's TabPosition cannot be built outside that library.)
 */
@Immutable
class TabPosition(val left: Dp, val width: Dp) {
    val right: Dp get() = left + width
}

/**
 * Keys for the three subcompositions; each slot needs its own key within one layout pass.
 */
private enum class TabRowSlot { Tabs, Divider, Indicator }

/**
 * A plain mutable holder, not Compose state, so writing scrolledTo during placement triggers no
 * recomposition. -1 means nothing has been scrolled yet, so the first valid selection is acted on.
 */
private class SelectedTabHolder(var scrolledTo: Int = -1)

/**
 * A horizontally scrolling tab row that measures each tab at its own width (no minimum tab width),
 * with [edgePadding] before the first and after the last tab. When the selected tab changes, the row
 * scrolls so the tab is centred as far as the scroll range allows.
 */
@Composable
fun ScrollableTabRowWithOutMinWidth(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.primarySurface,
    contentColor: Color = contentColorFor(backgroundColor),
    edgePadding: Dp = TabRowDefaults.ScrollableTabRowPadding,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit,
    divider: @Composable () -> Unit = { TabRowDefaults.Divider() },
    tabs: @Composable () -> Unit
) {
    Surface(modifier = modifier, color = backgroundColor, contentColor = contentColor) {
        val scrollState = rememberScrollState()
        val scope = rememberCoroutineScope()
        val holder = remember { SelectedTabHolder() }
        SubcomposeLayout(
            Modifier
                .fillMaxWidth()
                .wrapContentSize(align = Alignment.CenterStart)
                .horizontalScroll(scrollState)
                .selectableGroup()
                .clipToBounds()
        ) { constraints ->
            val padding = edgePadding.roundToPx()
            // minWidth and minHeight are cleared so each tab takes its own size; the maximum
            // bounds still come from the incoming constraints.
            val tabPlaceables = subcompose(TabRowSlot.Tabs, tabs)
                .map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
            // Example: three tabs of 80, 120 and 100 px with 16 px padding give a width of 332.
            val layoutWidth = tabPlaceables.sumOf { it.width } + padding * 2
            // With no tabs the height is 0.
            val layoutHeight = tabPlaceables.maxOfOrNull { it.height } ?: 0

            layout(layoutWidth, layoutHeight) {
                val tabPositions = mutableListOf<TabPosition>()
                // In the example above, the tabs are placed at 16, 96 and 216.
                var left = padding
                tabPlaceables.forEach {
                    it.placeRelative(left, 0)
                    tabPositions.add(TabPosition(left = left.toDp(), width = it.width.toDp()))
                    left += it.width
                }

                // Measured inside the placement block because its width depends on layoutWidth. It
                // is stretched across the full row and aligned to the bottom edge.
                subcompose(TabRowSlot.Divider, divider).forEach {
                    val placeable = it.measure(
                        constraints.copy(minWidth = layoutWidth, maxWidth = layoutWidth, minHeight = 0)
                    )
                    placeable.placeRelative(0, layoutHeight - placeable.height)
                }

                // Subcomposed after the loop, so tabPositions is already complete. The indicator
                // gets the whole row area to draw in.
                subcompose(TabRowSlot.Indicator) { indicator(tabPositions) }.forEach {
                    it.measure(Constraints.fixed(layoutWidth, layoutHeight)).placeRelative(0, 0)
                }

                // An index outside the tabs causes no scroll and leaves scrolledTo unchanged, so a
                // later pass with enough tabs still acts on it.
                if (holder.scrolledTo != selectedTabIndex && selectedTabIndex in tabPlaceables.indices) {
                    holder.scrolledTo = selectedTabIndex
                    val tabLeft = tabPositions[selectedTabIndex].left.roundToPx()
                    val tabWidth = tabPlaceables[selectedTabIndex].width
                    val viewport = scrollState.viewportSize
                    val maxScroll = (layoutWidth - viewport).coerceAtLeast(0)
                    // Puts the tab's centre at the viewport's centre, clamped to the scroll range.
                    // Example: a tab at 96 px, 120 px wide, in a 200 px viewport gives 96 + 60 -
                    // 100 = 56, which lies within 0..132 (332 - 200).
                    val target = (tabLeft + tabWidth / 2 - viewport / 2).coerceIn(0, maxScroll)
                    if (target != scrollState.value) {
                        // animateScrollTo suspends, so it is launched in the remembered scope
                        // instead of running inside placement.
                        scope.launch { scrollState.animateScrollTo(target) }
                    }
                }
            }
        }
    }
}
