/*
 * Lays out Compose children in wrapping rows and draws a rounded label card. FlowLayout measures
 * every child once, then walks them in order. It keeps a running x, the top y of the current line
 * and that line's tallest height, and starts a new line when a child would pass the maximum width.
 * Positions are stored and placed only after the total height is known. getItemTop offsets a child
 * within a line by gravity.
 */
package com.fenberix.core.ui

import android.view.Gravity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.getSdp

@Composable
fun FlowLayout(
    modifier: Modifier = Modifier,
    verticalSpacing: Dp = 0.dp,
    horizontalSpacing: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // Position of one child inside the flow
                data class FlowContent(val placeable: Placeable, val x: Int, val y: Int)

                // Each child is measured with the parent's constraints unchanged, so any one child
                // may be as wide as the whole layout.
                val placeables = measurables.map { measurable ->
                    measurable.measure(constraints)
                }
                var y = 0
                var x = 0
                var lineHeight = 0
                val flowContents = arrayListOf<FlowContent>()
                val verticalSpaceWithPx = verticalSpacing.roundToPx()
                val horizontalSpaceWithPx = horizontalSpacing.roundToPx()
                placeables.forEach { placeable ->
                    // Wrap to the next line when the child does not fit
                    if (x + placeable.width > constraints.maxWidth) {
                        x = 0
                        y += lineHeight
                        lineHeight = 0
                    }
                    // Vertical spacing is folded into each line's height, so the last line carries
                    // it too and it counts toward the reported height.
                    val itemHeight = placeable.height + verticalSpaceWithPx
                    lineHeight = maxOf(itemHeight, lineHeight)
                    flowContents.add(FlowContent(placeable, x, y))
                    x += placeable.width + horizontalSpaceWithPx
                }
                // Width is always maxWidth; height is the last line's top plus its height, which
                // is 0 when there are no children.
                return layout(constraints.maxWidth, y + lineHeight) {
                    flowContents.forEach { item ->
                        item.placeable.place(item.x, item.y)
                    }
                }
            }
        }
    )
}


@Composable
private fun PreviewFlowRow() {
    MaterialTheme {
    }
}


@Composable
fun Label(modifier: Modifier = Modifier, text: String, select: Boolean = false) {
    // The selected state changes the border, the fill and the text colour; one corner radius both
    // clips the content and shapes the card.
    Card(
        modifier = modifier.clip(RoundedCornerShape(getSdp(35))),
        shape = RoundedCornerShape(getSdp(35)),
        border = BorderStroke(0.5.dp, if (select) Color(0xFF5F2AD1) else Color(0xFFDEE2ED)),
        backgroundColor = if (select) Color(0xFFFFFFFF) else Color(0xFFF3F3FC),
        content = {
            Row(
                modifier = Modifier.padding(getSdp(26), getSdp(6), getSdp(26), getSdp(6)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text, color = Color(if (select) 0xFF5F2AD1 else 0xFF9B9DB1))
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun LabelShow() {
    Label(text = "客厅11", select = true)
}

private fun getItemTop(gravity: Int, lineHeight: Int, top: Int, height: Int): Int {
    // Only an exact CENTER or BOTTOM value matches. Any other value, including combined flags,
    // keeps the child at the line top.
    return when (gravity) {
        Gravity.CENTER -> {
            // Integer division rounds down, so with lineHeight 30 and height 11, CENTER gives top
            // + 9 while BOTTOM gives top + 19.
            top + (lineHeight - height) / 2
        }
        Gravity.BOTTOM -> {
            top + (lineHeight - height)
        }
        else -> top
    }
}
