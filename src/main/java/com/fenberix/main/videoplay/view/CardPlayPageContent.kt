/*
 * Builds a playback page for card video: a top seek bar spanning one day, a time ruler view hosted
 * through AndroidView, and a label with the current play time. State comes from the uiState flow
 * of CardPlayerViewModel, and slider drags and cover taps are passed back to the view model. The
 * ruler is linked to the view model once, as its time callback, and the view model's timer
 * callback pushes the current second back into the ruler. Time parts are applied again on every
 * update pass. TopSeekBar keeps a local progress fraction from 0 to 1 that maps onto seconds 0 to
 * 86399 of the day.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.toPx
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.SliderWithLabel
import com.fenberix.lib.Logger
import com.fenberix.main.videoplay.vm.CardPlayerViewModel

private const val logTag = "jsmith->tf809->"

@Composable
fun CardPlayerPageContent(boxScope: BoxScope) {
    val viewModel = viewModel<CardPlayerViewModel>(factory = CardPlayerViewModel.provideFactory())
    // collectAsState recomposes on each uiState emission, and the lambdas below read .value when
    // they run, so they see the latest state rather than the state captured at composition.
    val uiState = viewModel.uiState.collectAsState()
    // Remembered across recompositions so that the callback wiring in the AndroidView update block
    // runs only on its first pass; without it both callbacks would be registered again on every
    // recomposition.
    val setTimePartOnce = remember { mutableStateOf(false) }

    // view time line and extend seek bar
    Column(
        modifier = with(boxScope) {
            // Column is not itself in box scope, so the BoxScope passed in is needed to pin this
            // column to the top start of the enclosing Box.
            Modifier.align(Alignment.TopStart)
        }.background(color = Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // showCover is true whenever uiState says sliding is not allowed, and taps on the cover
        // are reported through onClickCanNotSlideCover.
        ForbidClickCover(

            showCover = !uiState.value.canSlide,

            onClick = { viewModel.onClickCanNotSlideCover() }
        ) {
            // seekBarProgress is the initValue key, so a new value from the view model resets the
            // thumb, while drags report each change and the final value separately.
            TopSeekBar(initValue = uiState.value.seekBarProgress,
                onVolumeChange = { viewModel.onSlideBarChangeBegin(it) },
                onVolumeChangeFinished = { viewModel.onSlideBarChangeFinish(it) }
            )
            //time line view
            Column(
                modifier = Modifier
                    .height(getSdp(60 + 68)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The factory runs once to create the ruler, which is scaled by oneSecondsWidth
                // per second, has a ten second unit gap and ends at 86399 seconds, the last second
                // of a 24 hour day.
                AndroidView(
                    factory = {
                        TimeRulerViewV1(it)
                            .setGradationColor(Color(0xFFE8E8EF).toArgb())// 灰色
                            .setGradationTextColor(Color(0xFFD1D1E2).toArgb())
                            .setIndicatorColor(colorPurple.toArgb())
                            .setGradationWidth(2.dp.toPx())
                            .setIndicatorWidth(2.dp.toPx())
                            .setOneSecondGap(CardPlayerViewModel.oneSecondsWidth)
                            .setUnitGap(10 * CardPlayerViewModel.oneSecondsWidth)
                            .setMaxDiatance(86399 * CardPlayerViewModel.oneSecondsWidth)
                    },
                    modifier = Modifier.height(getSdp(60 + 68)),
                    update = {
                        if (!setTimePartOnce.value) {
                            // The flag is set before registering so that the block cannot run
                            // twice, even if registration triggers another update.
                            setTimePartOnce.value = true
                            it.setTimeCallBack(viewModel)
                            // The timer callback captures this ruler instance, logs the time part
                            // count and the formatted time, and then moves the ruler to the given
                            // second.
                            viewModel.setTimerUpdateCallback { currentTimeInSec ->
                                Logger.warn("${logTag}@level2@WHCMT CardPlayerPageContent: resetTimeRulerView videoSize= ${uiState.value.timeParts.size}, currentTime=${DateUtil.secondToFormatStringHHMM(currentTimeInSec.toLong(),true)}")
                                it.setCurrentTime(currentTimeInSec)
                            }
                        }
                        it.setTimeParts(
                            uiState.value.timeParts,
                        )
                    })
            }
            // Shows the view model's formatted current play time in a gray bar under the ruler.
            Row(
                modifier = Modifier
                    .background(colorGray)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = uiState.value.currentPlayTimeStrHHMMSS,
                    modifier = Modifier.padding(getSdp(12)),
                    color = Color.White,
                )
            }
        }
    }

}

/**
 * Slider from 0 to 1 between fixed 00:00 and 23:59 labels, with a bubble above the thumb showing
 * the selected time of day.
 */
@Composable
fun TopSeekBar(
    textColor: Color = Color.Black,
    initValue: Float,
    onVolumeChange: (progress: Float) -> Unit,
    onVolumeChangeFinished: (progress: Float) -> Unit
) {
    val textDirectionMargin = getSdp(34)
    val edgeTextPadding = getSdp(15)
    val sliderMarginBottom = getSdp(8)
    val trackColor2 = Color(0xFFEEF1FA)

    // Keyed on initValue: drags update progress locally at once, but any new initValue rebuilds
    // the state, so a value of 0.5 from the view model replaces a thumb the user has moved to 0.8.
    var progress by remember(key1 = initValue) {
        mutableStateOf(initValue)
    }
    Row(
        modifier = Modifier
            .padding(top = getSdp(16), bottom = getSdp(16)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {

        Text(
            text = "00:00",
            modifier = Modifier.padding(start = textDirectionMargin, end = edgeTextPadding, bottom = sliderMarginBottom),
            color = textColor,
            fontSize = SMALL_FONT
        )
        // Weight 1 gives the slider all the width left between the two edge labels.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val trackColor =  colorPurple
            val track: Color = trackColor2
            val colors = SliderDefaults.colors(
                activeTrackColor = trackColor,
                inactiveTrackColor = track
            )
            // The bubble converts the fraction to seconds, for example 0.5 times 86399 is 43199.5,
            // which toLong truncates to 43199 seconds, just under twelve hours.
            SliderWithLabel(
                value =
                progress,
                sliderTopWidget = { modifier ->
                    Text(
                        text = DateUtil.secondToFormatStringHHMM((progress*86399).toLong(), false),
                        modifier = modifier
                            .background(
                                color = MaterialTheme.colors.primary,
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = getSdp(10))
                            .wrapContentSize(),
                        color = Color.White,
                        textAlign = TextAlign.Center

                    )
                    true
                },
                valueRange = 0f..1f,
                colors = colors,
                onValueChange = {
                    progress = it
                    onVolumeChange.invoke(it)
                }) {
                // The trailing lambda is the finish callback and receives no value, so the last
                // local progress set in onValueChange is reported.
                onVolumeChangeFinished.invoke(progress)
            }
        }
        // The end label's padding mirrors the start label's, so the slider stays centered.
        Text(
            text = "23:59",
            modifier = Modifier.padding(start = edgeTextPadding, end = textDirectionMargin, bottom = sliderMarginBottom),
            color = textColor,
            fontSize = SMALL_FONT
        )
    }
}
