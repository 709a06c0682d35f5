package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.RegionEditData
import com.fenberix.core.ui.dashedBorder
import com.fenberix.lib.Logger
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 区域编辑画布，负责展示变换后的区域与手势。
 */
@Composable
fun TransformableRegion(
    regionData: RegionEditData,
    selected: Boolean = false,
    updateOffsetXY: (RegionEditData, Float, Float) -> Unit = { _, _, _ -> },
    updateWH: (RegionEditData, Dp, Dp) -> Unit = { _, _, _ -> },
    onSelect: (RegionEditData) -> Unit = { }
) {
    val offsetX = regionData.offsetX
    val offsetY = regionData.offsetY
    Logger.info("jdoe-> offsetX--> ${regionData.widthDp.value}, ${regionData.widthDp.value.value}")
    // Sizes are taken as magnitudes, so a negative width or height from resize dragging still
    // gives a valid layout size.
    val width = Dp(abs(regionData.widthDp.value.value))
    val height = Dp(abs(regionData.heightDp.value.value))

    Logger.info("jdoe-> width=$width, height=$height")

    val selectBorderColor = Color.White
    // Selected regions get a thicker border, 5.sdp instead of 2.sdp.
    val selectBorderWidth = (if (selected) 5 else 2).sdp

    // 外层Box控制大小位置
    Box(
        modifier = Modifier
            .noIndicatorClickable {
                onSelect.invoke(regionData)
            }
            .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
            .width(width)
            .height(height)
            .rotate(degrees = 0f) // 旋转后尺寸不变 进行判定此时可不考虑旋转
            .clipToBounds()
    ) {
        // 中间Box负责背景与拖动
        Box(
            modifier = Modifier
                .fillMaxSize()
                .noIndicatorClickable {
                    onSelect.invoke(regionData)
                }
                .padding(bottom = 7.sdp, end = 7.sdp)
                .background(
                    color = Color(0x615F2AD1)
                )
                .pointerInput(Unit) {
                    // Keyed on Unit, the detector is not restarted on recomposition and keeps the
                    // regionData it started with. Consuming each change keeps the drag from
                    // reaching other handlers.
                    detectDragGestures { change, dragAmount ->
                        change.consume()
                        updateOffsetXY.invoke(regionData, dragAmount.x, dragAmount.y)
                    }
                },
        ) {
            // 里面Box控制边框
            if (selected) {
                // Selection switches the border from solid to dashed.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .dashedBorder(selectBorderWidth, selectBorderColor, MaterialTheme.shapes.medium, 4.dp, 4.dp)
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .border(width = selectBorderWidth, color = selectBorderColor)
                )
            }
        }
        // Drawn after the background box so it sits on top. The 50.sdp box is a larger touch
        // target than the 14.sdp dot. The background's 7.sdp bottom and end padding is half the
        // dot's size, so the dot's centre lands on the background's corner.
        Box(modifier = Modifier
            .align(Alignment.BottomEnd)
            .size(50.sdp)
            .pointerInput(Unit) {
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    // Drag deltas arrive in pixels. Size updates are converted to Dp, while offset
                    // updates stay in pixels to match the pixel IntOffset used for placement.
                    updateWH.invoke(regionData, dragAmount.x.toDp(), dragAmount.y.toDp())
                }
            }) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(14.sdp)
                    .background(Color.White, CircleShape)
            )
        }

    }
}
