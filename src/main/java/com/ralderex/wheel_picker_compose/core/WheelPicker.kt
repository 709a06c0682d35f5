package com.ralderex.wheel_picker_compose.core

import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlin.math.abs

/**
 * One wheel of rowCount visible rows (odd); the middle row is the selected one.
 *
 * selectedIndex is where the wheel stands; when it changes from outside the wheel scrolls there.
 * When a scroll comes to rest, onScrollFinished gets the index in the middle and may return the
 * index the wheel should move to instead (e.g. a day that does not exist in the month).
 */
@Composable
fun WheelPicker(
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
    count: Int,
    rowCount: Int = 3,
    size: DpSize,
    selectorProperties: SelectorProperties,
    onScrollFinished: (snappedIndex: Int) -> Int? = { null },
    content: @Composable (index: Int) -> Unit,
) {
    val rowHeight = size.height / rowCount
    val state = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)
    val onFinished by rememberUpdatedState(onScrollFinished)

    LaunchedEffect(state) {
        // The first value is the wheel at rest before any scroll; only ends of scrolls count
        snapshotFlow { state.isScrollInProgress }
            .drop(1)
            .filter { !it }
            .collect {
                val snapped = centerIndex(state) ?: return@collect
                val target = onFinished(snapped)
                if (target != null && target != snapped) state.animateScrollToItem(target)
            }
    }
    LaunchedEffect(selectedIndex) {
        val current = centerIndex(state)
        if (!state.isScrollInProgress && current != null && current != selectedIndex) state.animateScrollToItem(selectedIndex)
    }

    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        if (selectorProperties.enabled) {
            val band = Modifier
                .fillMaxWidth()
                .height(rowHeight)
                .background(selectorProperties.color, selectorProperties.shape)
            Box(selectorProperties.border?.let { band.border(it, selectorProperties.shape) } ?: band)
        }
        LazyColumn(
            state = state,
            modifier = Modifier.size(size),
            contentPadding = PaddingValues(vertical = rowHeight * (rowCount / 2)),
            flingBehavior = rememberSnapFlingBehavior(state, SnapPosition.Center),
        ) {
            items(count) { index ->
                val distance = abs((centerIndex(state) ?: selectedIndex) - index)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(rowHeight)
                        .alpha(if (distance == 0) 1f else 0.6f),
                    contentAlignment = Alignment.Center,
                ) {
                    content(index)
                }
            }
        }
    }
}

/**
 * A wheel of texts.
 */
@Composable
fun WheelTextPicker(
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
    texts: List<String>,
    rowCount: Int = 3,
    size: DpSize,
    textStyle: TextStyle,
    textColor: Color,
    selectorProperties: SelectorProperties,
    onScrollFinished: (snappedIndex: Int) -> Int? = { null },
) {
    WheelPicker(
        modifier = modifier,
        selectedIndex = selectedIndex,
        count = texts.size,
        rowCount = rowCount,
        size = size,
        selectorProperties = selectorProperties,
        onScrollFinished = onScrollFinished,
    ) { index ->
        Text(text = texts[index], style = textStyle, color = textColor, maxLines = 1)
    }
}

// Index of the row nearest the middle of the wheel
private fun centerIndex(state: LazyListState): Int? {
    val info = state.layoutInfo
    val center = (info.viewportStartOffset + info.viewportEndOffset) / 2
    return info.visibleItemsInfo.minByOrNull { abs(it.offset + it.size / 2 - center) }?.index
}
