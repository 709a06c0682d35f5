/*
 * Adds two drawing modifiers for Compose. The dashedBorder overloads turn a BorderStroke or a
 * Color into a Brush and then reach one composed modifier. That modifier remembers a drawWithCache
 * block keyed on shape, width, dash lengths and brush. The block measures the outline and stroke
 * in the cache phase and draws the dashes after the content. drawRect instead draws a list of
 * RegionEditData rectangles over the content through drawResult, which picks and orders them by
 * zIndex and hands each one to drawMethod for fill, border and, when selected, a dot at its end
 * corner.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSimple
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Dp
import com.fenberix.lib.Logger
import java.util.ArrayList

/**
 * Prefix for the log lines that drawMethod writes each time it draws a region.
 */
val logTagDrawRect = "jdoe->drawRect->"

/**
 * Takes the width and brush from the BorderStroke and forwards them with the shape and dash
 * lengths.
 */
fun Modifier.dashedBorder(
    border: BorderStroke,
    shape: Shape = RectangleShape,
    on: Dp,
    off: Dp,
): Modifier = dashedBorder(border.width, border.brush, shape, on, off)

/**
 * Wraps the color in a SolidColor so the Brush overload does all drawing, and the inspector then
 * reports it as a color rather than a brush.
 */
fun Modifier.dashedBorder(
    width: Dp,
    color: Color,
    shape: Shape = RectangleShape,
    on: Dp,
    off: Dp,
): Modifier = dashedBorder(width, SolidColor(color), shape, on, off)

/**
 * Draws a dashed border where on is each dash length and off each gap. Using composed lets the
 * factory call remember, so the draw lambda is rebuilt only when one of its five keys changes.
 */
fun Modifier.dashedBorder(
    width: Dp,
    brush: Brush,
    shape: Shape,
    on: Dp,
    off: Dp,
) = composed(
    inspectorInfo = debugInspectorInfo {
        name = "border"
        properties["width"] = width
        // A solid brush is shown as a color and also as the inspector value, while any other brush
        // is listed as it is.
        if (brush is SolidColor) {
            properties["color"] = brush.value
            value = brush.value
        } else {
            properties["brush"] = brush
        }
        properties["shape"] = shape
    },
    factory = {
        val drawCache = remember<CacheDrawScope.() -> DrawResult>(shape, width, on, off, brush) {
            {
                // Runs in the cache phase, so the outline and the paths below are rebuilt only
                // when the size or a key changes, not on every frame.
                val outline = shape.createOutline(size, layoutDirection, this)
                // A hairline width maps to one pixel, so it still passes the positive check below.
                val strokeWidth = if (width == Dp.Hairline) 1f else width.toPx()
                var insetOutLine: Outline? = null
                var stroke: Stroke? = null
                var clipInsetPath: Path? = null
                var insetOffset = 0f
                var insetPath: Path? = null
                // A zero stroke or a zero-size box leaves stroke null, and the draw block then
                // paints only the content.
                if (strokeWidth > 0f && size.minDimension > 0f) {
                    // A rectangle needs no clip or inset path and falls through to the drawRect
                    // branch at the end of the draw block.
                    if (outline is Outline.Rectangle) {
                        stroke = Stroke(
                            width = strokeWidth,
                            pathEffect = PathEffect.dashPathEffect(
                                floatArrayOf(on.toPx(), off.toPx())
                            )
                        )
                    } else {
                        // 非矩形轮廓：按内缩后的轮廓绘制加粗虚线，并裁剪到原轮廓内
                        val insetStrokeWidth = strokeWidth * 1.2f
                        // The inset stroke is 1.2 times as wide and its center moves in by 0.4 of
                        // the width. For a 10px width it is 12px wide and centered 4px in, so its
                        // outer edge sits 2px past the bounds and is cut off by the clip below.
                        insetOffset = strokeWidth - insetStrokeWidth / 2f
                        val insetSize = Size(
                            size.width - insetOffset * 2f,
                            size.height - insetOffset * 2f
                        )
                        // The inset outline is laid out from the origin at the smaller size. It is
                        // shifted by insetOffset either inside the paths below or by a translate
                        // at draw time.
                        insetOutLine = shape.createOutline(insetSize, layoutDirection, this)

                        val pathEffect =
                            PathEffect.dashPathEffect(
                                floatArrayOf(on.toPx(), off.toPx())
                            )
                        stroke =
                            Stroke(
                                width = insetStrokeWidth,
                                pathEffect = pathEffect,
                            )

                        // The unshrunk outline as a path, used both as the clip for the thick
                        // dashes and as the line traced by the thin second pass.
                        clipInsetPath = when (outline) {
                            is Outline.Rounded -> {
                                Path().apply {
                                    addRoundRect(outline.roundRect)
                                }
                            }

                            is Outline.Rectangle -> null
                            is Outline.Generic -> {
                                outline.path
                            }
                        }

                        // Complex rounded and generic inset outlines are baked into paths already
                        // moved by insetOffset. A simple rounded rectangle yields null here and is
                        // drawn with drawRoundRect instead.
                        insetPath = when {
                            insetOutLine is Outline.Rounded && !insetOutLine.roundRect.isSimple -> {
                                Path().apply {
                                    addRoundRect(insetOutLine.roundRect)
                                    translate(Offset(insetOffset, insetOffset))
                                }
                            }

                            insetOutLine is Outline.Generic -> {
                                Path().apply {
                                    addPath(insetOutLine.path, Offset(insetOffset, insetOffset))
                                }
                            }

                            else -> {
                                null
                            }
                        }
                    }
                }
                // The content is drawn first so the border lies above it.
                onDrawWithContent {
                    drawContent()
                    if (stroke != null) {
                        // Both values are set only in the non-rectangular branch of the cache
                        // block.
                        if (insetOutLine != null && clipInsetPath != null) {
                            // A simple round rect has one corner radius, so drawRoundRect with the
                            // top-left radius reproduces it exactly.
                            val isRounded =
                                insetOutLine is Outline.Rounded &&
                                        insetOutLine.roundRect.isSimple
                            // The clip keeps the thick dashes inside the original outline. Only
                            // the round-rect case needs the translate, because the paths already
                            // carry the offset.
                            withTransform({
                                clipPath(clipInsetPath)
                                if (isRounded) {
                                    translate(insetOffset, insetOffset)
                                }
                            }) {
                                if (isRounded) {
                                    val roundRect =
                                        (insetOutLine as Outline.Rounded)
                                            .roundRect
                                    drawRoundRect(
                                        brush = brush,
                                        topLeft = Offset(roundRect.left, roundRect.top),
                                        size = Size(
                                            roundRect.width,
                                            roundRect.height
                                        ),
                                        cornerRadius =
                                            roundRect.topLeftCornerRadius,
                                        style = stroke
                                    )
                                } else if (insetPath != null) {
                                    drawPath(
                                        path = insetPath,
                                        brush = brush,
                                        style = stroke,
                                    )
                                }
                            }
                            // This second pass traces the original outline with a Stroke given no
                            // width, drawing a thin dashed line that is clipped only to the layout
                            // bounds.
                            clipRect(
                                left = 0f,
                                top = 0f,
                                right = size.width,
                                bottom = size.height,
                            ) {
                                if (isRounded) {
                                    val roundRect = (outline as Outline.Rounded).roundRect
                                    drawRoundRect(
                                        brush = brush,
                                        topLeft = Offset(roundRect.left, roundRect.top),
                                        size = Size(roundRect.width, roundRect.height),
                                        cornerRadius = roundRect.topLeftCornerRadius,
                                        style = Stroke(
                                            pathEffect =
                                                PathEffect
                                                    .dashPathEffect(
                                                        floatArrayOf(
                                                            on.toPx(),
                                                            off.toPx()
                                                        )
                                                    )
                                        )
                                    )
                                } else {
                                    drawPath(
                                        path = clipInsetPath,
                                        brush = brush,
                                        style = Stroke(
                                            pathEffect =
                                                PathEffect
                                                    .dashPathEffect(
                                                        floatArrayOf(
                                                            on.toPx(),
                                                            off.toPx()
                                                        )
                                                    )
                                        )
                                    )
                                }
                            }
                        } else {
                            // The rectangle is inset by half the stroke so the whole stroke lies
                            // inside the bounds. For example, a 100x50 box with a 4px stroke draws
                            // at (2,2) with a size of 96x46.
                            val halfStroke = stroke.width / 2
                            drawRect(
                                brush = brush,
                                topLeft = Offset(
                                    halfStroke,
                                    halfStroke
                                ),
                                size = Size(
                                    size.width - stroke.width,
                                    size.height - stroke.width
                                ),
                                style = stroke
                            )
                        }
                    }
                }
            }
        }
        then(Modifier.drawWithCache(drawCache))
    },
)

/**
 * Draws each region in regionEditDataList as a filled, bordered rectangle over the content.
 * selectedBorderWith applies to selected regions and width to the others, and on and off set the
 * dash of selected borders.
 */
fun Modifier.drawRect(
    width: Dp,
    selectedBorderWith: Dp,
    brush: Brush,
    shape: Shape,
    on: Dp,
    off: Dp,
    regionEditDataList: List<RegionEditData> = ArrayList()
) = composed(
    inspectorInfo = debugInspectorInfo {
        name = "border"
        properties["width"] = width
        if (brush is SolidColor) {
            properties["color"] = brush.value
            value = brush.value
        } else {
            properties["brush"] = brush
        }
        properties["shape"] = shape
    },
    factory = {
        then(
            Modifier.drawWithCache {
                drawResult(
                    width,
                    selectedBorderWith,
                    on,
                    off,
                    shape,
                    brush,
                    regionEditDataList
                )
            }
        )
    }
)

private fun CacheDrawScope.drawResult(
    width: Dp,
    selectedBorderWith: Dp,
    on: Dp,
    off: Dp,
    shape: Shape,
    brush: Brush,
    regionEditDataList: List<RegionEditData>
): DrawResult {
    return onDrawWithContent {
        drawContent()
        // Regions with zIndex 0 are drawn first and those above 0 after them, so the higher ones
        // paint over the lower. Each group keeps its list order, and regions with a negative
        // zIndex are not drawn.
        val sortedList0 =
            regionEditDataList.filter { it.zIndex == 0 }
        sortedList0.forEach { selectedRegion ->
            drawMethod(
                selectedRegion,
                selectedBorderWith,
                width,
                on,
                off,
                brush
            )
        }
        val sortedDrawList = regionEditDataList.filter { it.zIndex > 0 }
        sortedDrawList.forEach { selectedRegion ->
            drawMethod(
                selectedRegion,
                selectedBorderWith,
                width,
                on,
                off,
                brush
            )
        }
    }
}

/**
 * Draws one region. Its width and height are converted with toPx while its offsets are used as
 * they are, and a negative size means the rectangle extends left or up from the offset.
 */
private fun ContentDrawScope.drawMethod(
    selectedRegion: RegionEditData,
    selectedBorderWith: Dp,
    width: Dp,
    on: Dp,
    off: Dp,
    brush: Brush
) {
    val rectWidth: Float =
        selectedRegion.widthDp.value.toPx()
    val rectHeight: Float =
        selectedRegion.heightDp.value.toPx()
    val absRectWidth = kotlin.math.abs(rectWidth)
    val absRectHeight = kotlin.math.abs(rectHeight)

    // 计算绘制矩形的位置
    val rectstart = Offset(
        if (rectWidth >= 0) {
            selectedRegion.offsetX.value
        } else {
            // For example, with offsetX 100 and a width of -30px, the rectangle starts at x 70 and
            // is 30 wide.
            selectedRegion.offsetX.value - absRectWidth
        },
        if (rectHeight >= 0) {
            selectedRegion.offsetY.value
        } else {
            selectedRegion.offsetY.value - absRectHeight
        },
    )
    val rectEnd = Size(
        absRectWidth,
        absRectHeight
    )


    val strokeWidth =
        (if (selectedRegion.select) selectedBorderWith else width).toPx()
    // Selected regions get a dashed stroke built from on and off, while unselected ones get a
    // solid stroke.
    val stroke = when {
        // A zero stroke width or a zero-size region gives no stroke. The region then draws no
        // fill, border or dot.
        strokeWidth <= 0f || rectEnd.minDimension <= 0f -> {
            null
        }

        selectedRegion.select -> {
            Stroke(
                width = strokeWidth,
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(on.toPx(), off.toPx())
                )
            )
        }

        else -> {
            Stroke(
                width = strokeWidth,
                pathEffect = null
            )
        }
    }
    stroke?.let {
        val halfStroke = it.width / 2
        // The fill uses a fixed color, not the brush, and is drawn before the border so the border
        // stays on top.
        drawRect(
            topLeft = rectstart,
            size = rectEnd,
            brush = SolidColor(Color(0x615F2AD1)),
            style = Fill
        )
        // Logs once for every region drawn with a stroke, on every draw pass.
        Logger.info("$logTagDrawRect draw 6")
        // The border is inset by half its width so it stays inside the filled area, as in the
        // rectangle case of dashedBorder.
        drawRect(
            topLeft = Offset(rectstart.x + halfStroke, rectstart.y + halfStroke),
            size = Size(
                rectEnd.width - it.width,
                rectEnd.height - it.width
            ),
            style = stroke,
            brush = brush,
        )
        if (selectedRegion.select) {
            // radius is used as the dot's diameter. The arc is 40px across and its top-left sits
            // 20px before the chosen corner, which centers the dot on that corner.
            val radius = 40f
            // 根据宽高的正负确定终点所在的角，并绘制圆点
            val cpoint = if (rectWidth > 0 && rectHeight > 0) {
                Offset(
                    rectstart.x + rectEnd.width - radius / 2,
                    rectstart.y + rectEnd.height - radius / 2
                )
            } else if (rectWidth < 0 && rectHeight > 0) {
                Offset(
                    rectstart.x - radius / 2,
                    rectstart.y + rectEnd.height - radius / 2
                )
            } else if (rectWidth < 0 && rectHeight < 0) {
                Offset(
                    rectstart.x - radius / 2,
                    rectstart.y - radius / 2
                )
            } else {
                Offset(
                    rectstart.x + rectEnd.width - radius / 2,
                    rectstart.y - radius / 2
                )
            }
            // A full 360 degree arc with useCenter fills a solid circle in the border brush.
            drawArc(
                brush = brush,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = true,
                topLeft = cpoint,
                size = Size(radius, radius)
            )
        }
    }
}
