/*
 * Turns a region whose width and height may be negative (dragged left or up from its anchor
 * offset) into pixel rectangles. The region is the anchor offset plus a size in Dp, held in
 * MutableState. One method gives the normalised top-left and bottom-right corners. The other gives
 * a square touch area on one corner.
 */
package com.fenberix.core.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import com.fenberix.core.extension.toPx
import kotlin.math.abs

data class RegionEditData(
    val offsetX: MutableState<Float>,
    val offsetY: MutableState<Float>,
    val widthDp: MutableState<Dp>,
    val heightDp: MutableState<Dp>,
    var select: Boolean = false,
    var move: Boolean = false,
    var zIndex: Int = 0,
) {

    /** 將寬高可能為負值的區域，轉為左上和右下兩個點。*/
    fun getAdjustedLeftTopAndBottomEnd(): Pair<Offset, Offset> {
        // Both sizes go through toPx so they share units with the offsets. A negative width or
        // height means the region extends left or up from the offset point.
        val width = toPx(widthDp.value)
        val height = toPx(heightDp.value)
        val startX: Float
        val startY: Float

        // 某些動作，method 帶過來 dp 會有負值，進行轉位
        val normalW = abs(width)
        val normalH = abs(height)

        // 加回<0的點到start上，把點轉回start位置
        startX = if (width >= 0F) {
            offsetX.value
        } else {
            // Example: offsetX 100 and a width of -60 px give normalW 60 and startX 40, so the
            // corners span x from 40 to 100.
            offsetX.value - normalW
        }
        startY = if (height >= 0F) {
            offsetY.value
        } else {
            offsetY.value - normalH
        }

        // 這是左上
        val c1 = Offset(startX, startY)
        // 這是右下
        val c2 = Offset(startX + normalW, startY + normalH)

        return c1 to c2
    }

    /**
     * 可輸入觸點大小，依寬高方向取得對應角落觸控區域的左上與右下兩點
     * */
    fun getCornerOffset(touchPoint: Float = 40F): Pair<Offset, Offset> {
        val widthPX = toPx(widthDp.value)
        val heightPX = toPx(heightDp.value)

        // 某些動作，method 帶過來 dp 會有負值，進行轉位
        val normalW = abs(widthPX)
        val normalH = abs(heightPX)
        val size = Size(normalW.toFloat(), normalH.toFloat())

        // 加回<0的點到start上，把點轉回start位置
        val startOffset = Offset(
            x = if (widthPX >= 0F) offsetX.value else offsetX.value - normalW,
            y = if (heightPX >= 0F) offsetY.value else offsetY.value - normalH
        )

        val drawPoint: Offset
        // When width and height are both nonzero, each branch picks the corner at offsetX plus
        // width and offsetY plus height, the end away from the offset point. A zero width or
        // height falls through to the last branch.
        if (widthPX > 0 && heightPX > 0) { // 右下
            drawPoint = Offset(
                startOffset.x + size.width - touchPoint / 2,
                startOffset.y + size.height - touchPoint / 2
            )
        } else if (widthPX < 0 && heightPX > 0) { // 左下
            drawPoint = Offset(
                startOffset.x - touchPoint / 2,
                startOffset.y + size.height - touchPoint / 2
            )
        } else if (widthPX < 0 && heightPX < 0) { // 左上
            drawPoint = Offset(startOffset.x - touchPoint / 2, startOffset.y - touchPoint / 2)
        } else { // 右上
            drawPoint = Offset(
                startOffset.x + size.width - touchPoint / 2,
                startOffset.y - touchPoint / 2
            )
        }

        val p1 = drawPoint
        // The hit area is a square with side touchPoint, centred on the chosen corner. With the
        // default of 40, p1 is the corner minus 20 on each axis.
        val p2 = Offset(drawPoint.x + touchPoint, drawPoint.y + touchPoint)

        return p1 to p2
    }
}
