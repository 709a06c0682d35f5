/*
 * Draws a slider with a value label that floats above its thumb and an optional icon to its left.
 * SliderWithLabel measures its full width, asks getSliderOffset where the thumb sits, and shifts
 * SliderLabel to that spot. The Slider row below reports drags through onValueChange and
 * onValueChangeFinished. The caller owns the value, so the label moves only when a new value is
 * passed back in.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Slider
import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.sdp
import com.fenberix.lib.Logger
import kotlin.math.roundToInt

private val logTag = "devuser->settings->"

@Composable
fun SliderWithLabel(
    value: Float,
    sliderLeftIcon: @Composable BoxScope.() -> Unit = {},
    sliderTopWidget: (@Composable (Modifier) -> Boolean)? = null,
    valueRange: ClosedFloatingPointRange<Float>,
    labelMinWidth: Dp = 34.dp,
    colors: SliderColors = SliderDefaults.colors(),
    sliderLeftIconWidth: Dp = 0.dp,  //sliderLeftIcon的宽度
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: (() -> Unit)? = null
) {
    Column {
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // The track is taken to be inset by this amount on each side. Twice it is subtracted
            // from the width, and the label position adds it back once as the left inset.
            val  sliderPadding=10.dp
            // Example with width 300dp, icon 40dp, range 0..1 and value 0.5: (300 - 20 - 40) * 0.5
            // = 120dp. The label x is then 120 + 40 + 10 - 17 = 153dp when labelMinWidth is 34dp.
            val offset = getSliderOffset(
                value = value,
                valueRange = valueRange,
                boxWidth = maxWidth ,
                sliderPadding = sliderPadding + sliderPadding
                , sliderLeftIconWidth = sliderLeftIconWidth
            )

            val currentPercent=(value*100)

            Logger.info("${logTag} SliderWithLabel: ${currentPercent}")

            // The label is the value times 100, rounded: 0.375 gives 37.5, which shows as "38". It
            // does not depend on valueRange.
            val label = "${currentPercent.roundToInt()}"

            // Values below the range start hide the label. Values above the end still show it,
            // pinned at the right end by the clamp in getSliderOffset.
            if( value>=valueRange.start){
                SliderLabel(
                    label = label,
                    minWidth = labelMinWidth,
                    modifier = Modifier.offset(
                        x = offset + sliderLeftIconWidth
                                + sliderPadding
                                - labelMinWidth / 2  // 扣除标签宽度的一半使得标签的中心与滑块对齐
                        , y = 0.dp
                    ),
                    sliderTopWidget=sliderTopWidget
                )
            }



        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // This width must equal the sliderLeftIconWidth used in the offset math, or the label
            // drifts away from the thumb.
            Box(Modifier.size(sliderLeftIconWidth)){
                sliderLeftIcon()

            }
            Column(Modifier.height(50.sdp)) {
                Slider(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth(),
                    valueRange = valueRange,
                    steps = 0,
                    onValueChangeFinished = onValueChangeFinished,
                    colors = colors
                )
            }
        }



    }
}

/**
 * Shows the label as centred black text of width minWidth, or passes the positioned modifier to
 * sliderTopWidget instead. The Boolean that sliderTopWidget returns is ignored.
 */
@Composable
fun SliderLabel(label: String, minWidth: Dp, modifier: Modifier = Modifier,  sliderTopWidget: (@Composable ((Modifier) -> Boolean))?=null) {

    if(sliderTopWidget==null) {
        Text(
            text = label,
            modifier = modifier.width(minWidth),
            color = Color.Black,
            textAlign = TextAlign.Center
        )
    }else{
        sliderTopWidget.invoke(modifier)
    }

}

// Horizontal position of the thumb inside the box, excluding padding and the left icon
private fun getSliderOffset(
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    boxWidth: Dp,
    sliderPadding: Dp,
     sliderLeftIconWidth:Dp
): Dp {
    // Clamping first puts out-of-range values at an end of the track.
    val coercedValue = value.coerceIn(valueRange.start, valueRange.endInclusive)
    val offset=((boxWidth - sliderPadding)  - sliderLeftIconWidth)*
            calcFraction(valueRange.start,valueRange.endInclusive,coercedValue)
    return offset
}

/**
 * Returns (pos - a) / (b - a) clamped to 0..1, or 0 when the range is empty, which avoids dividing
 * by zero. With a = 0, b = 200 and pos = 50, it returns 0.25.
 */
private fun calcFraction(a: Float, b: Float, pos: Float) =
    (if (b - a == 0f) 0f else (pos - a) / (b - a)).coerceIn(0f, 1f)
