/*
 * Draws a horizontally scrollable row of text tabs that drives an accompanist pager. `selectIndex`
 * is not read from `state` here. Tapping a tab only starts the pager's page animation, so the
 * highlight moves only when the caller recomposes with a new `selectIndex`. Each tab stacks its
 * label over a thin bar, coloured only when selected.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.google.accompanist.pager.PagerState
import com.fenberix.core.extension.getSdp
import kotlinx.coroutines.launch

@Composable
fun PlayerTab(
    vararg tabs: String,
    selectIndex: Int,
    state: PagerState,
    selectColor: Color = Color(0xFF3D3A4B),
    normalColor: Color = Color(0xFF9B9DB1),
    modifier: Modifier
) {
    // Tied to this composition, so a page animation still running is cancelled if the tab row
    // leaves the composition.
    val scope = rememberCoroutineScope()
    // One value serves as both the row's edge padding and the gap before every tab after the
    // first, keeping both spacings equal.
    val gap = getSdp(50)
    // The divider and indicator are emptied because each tab draws its own underline.
    ScrollableTabRowWithOutMinWidth(
        selectIndex,
            modifier = modifier,
        Color(248, 248, 248),
        edgePadding = gap,
        divider = {},
        indicator = {}
    ) {
        // A tab's position in the vararg is its page index, so tabs must be passed in page order.
        tabs.forEachIndexed { index, text ->
            Tab(selected = selectIndex == index, onClick = {
                scope.launch {
                    // Suspends, hence the scope. The index is valid only if the pager has at least
                    // as many pages as there are tabs.
                    state.animateScrollToPage(index)
                }
            }, modifier = Modifier.padding(
                start = if (index == 0) getSdp(0) else gap
            )) {
                val selected = selectIndex == index
                Column(
                    modifier = Modifier.width(IntrinsicSize.Max),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The minimum width stops short labels from shrinking the tab. The Column's
                    // intrinsic max width makes the underline as wide as the label.
                    Text(
                        modifier = Modifier.widthIn(getSdp(100)),
                        text = text,
                        color = if (selected) selectColor else normalColor,
                        fontSize = if (selected) BIG_TITLE_FONT else NORMAL_TITLE_FONT,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The unselected bar keeps the same height, so changing the selection
                    // recolours it without shifting the layout.
                    Spacer(modifier = Modifier.height(getSdp(8)))
                    // Underline indicator, filled only for the selected tab
                    Box(modifier = if (selected) Modifier
                        .height(getSdp(2))
                        .fillMaxWidth()
                        .background(selectColor)
                    else Modifier
                        .height(getSdp(2))
                        .fillMaxWidth())
                }
            }
        }
    }
}
