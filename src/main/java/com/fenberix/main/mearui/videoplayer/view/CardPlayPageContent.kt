/*
 * Builds the card-recording playback page: a seek slider spanning one day, a time ruler view and a
 * label showing the current play time, all driven by the `uiState` of `CardPlayerViewModel`. State
 * flows down from the view model, which the page collects on each recomposition, while user input
 * flows back up. Slider drags report a 0..1 progress fraction, and the ruler reports through the
 * view model, which it receives as its time callback. The view model pushes the ruler's current
 * time through a callback that is registered once and replaced with an empty one when the page
 * leaves composition.
 */
package com.fenberix.main.mearui.videoplayer.view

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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.view.ForbidClickCover

/**
 * Prefix for every log line written by this page.
 */
private const val logTag = "playerdev->mr->tfplayer->"


/**
 *
 *  显示播放页(卡录的播放页)
 *
 */
@Composable
fun BoxScope.CardPlayerPageContent() {

    // Obtains the view model from the nearest `ViewModelStoreOwner` using the companion's factory,
    // so recompositions reuse the same instance.
    val cardPlayerViewModel: CardPlayerViewModel = viewModel(
        factory = CardPlayerViewModel.provideFactory()
    )

    val cardPlayerUIState by cardPlayerViewModel.uiState.collectAsState()
    // Remembered flag that survives recomposition, so the ruler callbacks below are wired only
    // once per entry into composition.
    val firstSet = remember { mutableStateOf(false) }
    // Keyed on the view model, so disposal runs when the page leaves composition or the view model
    // instance changes.
    DisposableEffect(cardPlayerViewModel) {
        onDispose {
            // Drop the ruler callback so the view model no longer holds this ruler view.
            cardPlayerViewModel.setTimerUpdateCallback { }
        }
    }

    Column(
        modifier = Modifier
            .align(alignment = Alignment.TopStart)
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The controls are wrapped with the negated `canSlide` flag, and a tap handler forwards to
        // `onClickCanNotSlideCover`.
        ForbidClickCover(!cardPlayerUIState.canSlide, {
            cardPlayerViewModel.onClickCanNotSlideCover()
        }) {
            // Seeds the slider from `seekBarProgress`, a fraction of the day, and forwards both
            // drag progress and the final value to the view model.
            TopSeekBar(
                initValue = cardPlayerUIState.seekBarProgress,
                onVolumeChange = {
                    cardPlayerViewModel.onSlideBarChangeBegin(it)
                },
                onVolumeChangeFinished = {
                    cardPlayerViewModel.onSlideBarChangeFinish(it)
                })
            Column(
                modifier = Modifier.height(getSdp(128)),
            ) {
                // The factory runs once, spacing the ruler `oneSecondsWidth` pixels per second
                // with a unit every 10 seconds. The maximum distance of 86399 seconds (23:59:59)
                // makes the ruler span exactly one day.
                AndroidView(
                    factory = { context ->
                        val oneSecondsWidth = CardPlayerViewModel.oneSecondsWidth
                        TimeRulerViewV1(context)
                            .setGradationColor(Color(0xFFE8E8EF).toArgb())
                            .setGradationTextColor(Color(0xFFD1D1E2).toArgb())
                            .setIndicatorColor(colorPurple.toArgb())
                            .setGradationWidth(2.dp.toPx())
                            .setIndicatorWidth(2.dp.toPx())
                            .setOneSecondGap(oneSecondsWidth)
                            .setUnitGap(10 * oneSecondsWidth)
                            .setMaxDiatance(86399 * oneSecondsWidth)
                    },
                    modifier = Modifier
                        .height(getSdp(128)),
                    update = { timeRulerView ->
                        // Wire the callbacks only on the first update
                        if (!firstSet.value) {
                            firstSet.value = true
                            // The view model itself is handed to the ruler as its time callback.
                            timeRulerView.setTimeCallBack(cardPlayerViewModel)
                            // Moves the ruler to the given second of the day and logs the number
                            // of time parts along with the formatted time.
                            val callback: ((Int) -> Unit) = { currentTimeS ->
                                Logger.warn(logTag + "@WHCMT CardPlayerPageContent: resetTimeRulerView videoSize= "
                                        + cardPlayerUIState.timeParts.size
                                        + ", currentTime="
                                        + DateUtil.secondToFormatStringHHMM(currentTimeS.toLong(), true)
                                )
                                timeRulerView.setCurrentTime(currentTimeS)
                            }
                            // After this registration, `setTimeParts` still runs on every update
                            // pass outside the guard, so the ruler follows each new list of time
                            // parts from the state.
                            cardPlayerViewModel.setTimerUpdateCallback(callback)
                        }
                        timeRulerView.setTimeParts(cardPlayerUIState.timeParts)
                    }
                )
            }
            Row(
                Modifier
                    .background(colorGray)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Shows the play-time string that the view model keeps in its UI state.
                Text(
                    text = cardPlayerUIState.currentPlayTimeStrHHMMSS,
                    modifier = Modifier.padding(getSdp(12)),
                    color = Color.White,
                )
            }
        }
    }
}

/**
 * Draws a one-day slider between fixed "00:00" and "23:59" labels. A bubble above the thumb shows
 * the time of day that the current 0..1 progress maps to.
 */
@Composable
fun TopSeekBar(
    textColor: Color = Color.Black,
    initValue: Float,
    onVolumeChange: (Float) -> Unit,
    onVolumeChangeFinished: (Float) -> Unit,
) {
    // The vertical padding and the small bottom padding on the edge labels align them with the
    // slider track.
    val topPadding = getSdp(16)
    val bottomPadding = getSdp(16)
    val tinyPadding = getSdp(8)
    Row(
        modifier = Modifier
            .padding(top = topPadding, bottom = bottomPadding),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = "00:00",
            modifier = Modifier.padding(start = getSdp(34), end = getSdp(15), bottom = tinyPadding),
            color = textColor,
            fontSize = SMALL_FONT
        )

        // Keyed on `initValue`, so a new progress from the caller resets the local value, while
        // during a drag the local value alone drives the thumb.
        val progressState = remember(initValue) { mutableStateOf(initValue) }
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The bubble maps progress to seconds as `progress * 86399`, truncated by `toLong`.
            // For example, 0.5 gives 43199.5, which becomes 43199 seconds (11:59:59).
            SliderWithLabel(
                value = progressState.value,
                valueRange = 0f..1f,
                colors = SliderDefaults.colors(
                    activeTrackColor = colorPurple,
                    inactiveTrackColor = Color(0xFFEEF1FA)
                ),
                onValueChange = remember(progressState, onVolumeChange) {
                    { value: Float ->
                        progressState.value = value
                        // Reports every intermediate value, not only the final one.
                        onVolumeChange(value)
                    }
                },
                onValueChangeFinished = remember(onVolumeChangeFinished, progressState) {
                    {
                        // `onValueChangeFinished` carries no value, so the last dragged value is
                        // read back from `progressState`.
                        onVolumeChangeFinished(progressState.value)
                    }
                },
                sliderTopWidget = { modifier: Modifier ->
                    Text(
                        modifier = modifier
                            .background(
                                MaterialTheme.colors.primary,
                                RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = getSdp(10))
                            .wrapContentSize(),
                        text = DateUtil.secondToFormatStringHHMM(
                            (progressState.value * 86399).toLong(),
                            false
                        ),
                        color = Color.White,
                        textAlign = TextAlign.Center
                    )
                    true
                }
            )
        }

        // The end label matches the top of the range, which is 86399 seconds.
        Text(
            text = "23:59",
            modifier = Modifier.padding(start = getSdp(15), end = getSdp(34), bottom = tinyPadding),
            color = textColor,
            fontSize = SMALL_FONT
        )
    }
}
