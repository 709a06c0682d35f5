package com.fenberix.main.mearui.videoplayer.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerState
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayPageState
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel
import com.fenberix.main.msg.bottomCardPadding

/**
 * Landscape bottom controls: an optional seek bar above a bar with the date label, the current
 * play time and the time ruler.
 */
@Composable
private fun LandscapeBottomTimeRulerWrapper(
    surfaceScope: BoxScope,
    playPageViewModel: PlayPageViewModel,
    pageState: PlayPageState,
    cardState: CardPlayerState,
    cardPlayerViewModel: CardPlayerViewModel,
    onDateLabelClick: () -> Unit = {}
) {
    val timeRulerHeight = 90
    // Modifier.align exists only inside BoxScope, so the surface's scope is borrowed here to pin
    // this column to the bottom center of the player surface.
    val bottomControllerScope = surfaceScope.run {
        Modifier.align(Alignment.BottomCenter)
            .fillMaxWidth()
    }
    Column(
        modifier = bottomControllerScope,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Blocks interaction with the controls while sliding is not allowed
        ForbidClickCover(
            !cardState.canSlide,
            { cardPlayerViewModel.onClickCanNotSlideCover() }
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                Spacer(modifier = Modifier.width(100.sdp))
                // The weighted spacer takes the width left over after the two 100.sdp spacers and
                // the seek bar column, pushing the seek bar toward the right spacer.
                Spacer(modifier = Modifier.weight(1f))
                Column (verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.Start) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(0.45f)
                            .padding(bottomCardPadding),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // When the seek bar is hidden, the padded row stays and still takes up its
                        // padding.
                        if (showLandScapeSeekBar(cardState)) {
                            TopSeekBar(
                                progressColor = Color.White,
                                progress = cardState.seekBarProgress,
                                onSeekStart = { cardPlayerViewModel.onSeekStart(it) },
                                onSeekFinish = { cardPlayerViewModel.onSeekFinish(it) }
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.width(100.sdp))

            }

            Row(
                modifier = Modifier
                    .background(Color(0xE5332C41)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                Column(
                    modifier = Modifier
                        .padding(horizontal = 30.sdp)
                        .padding(top = 30.sdp)
                        .noIndicatorClickable(onClick = remember(onDateLabelClick) {
                            { onDateLabelClick() }
                        }),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            modifier = Modifier
                                .padding(12.sdp),
                            text = pageState.dateStr,
                            color = Color.White,
                            fontSize = BIG_TITLE_FONT
                        )
                        Icon(
                            modifier = Modifier
                                .padding(horizontal = 0.sdp),
                            imageVector = Icons.Filled.ArrowDropDown,
                            contentDescription = "",
                            tint = Color.White
                        )
                    }
                    Text(
                        modifier = Modifier
                            .padding(12.sdp),
                        text = cardState.currentPlayTimeStrHHMMSS,
                        color = Color.White
                    )
                }

                // The factory is remembered, keyed on the constant height, so AndroidView gets the
                // same lambda on every recomposition; the view is created once and is not rebuilt.
                val factory = remember(timeRulerHeight) {
                    { context: Context -> TimeRulerView(context, timeRulerHeight) }
                }
                // update runs after creation and again on recompositions where cardState or the
                // view model changes, so new state is pushed into the existing TimeRulerView.
                // weight(1f) gives it the width left after the date column.
                AndroidView(
                    factory = factory,
                    modifier = Modifier.weight(1f),
                    update = { view -> view.update(cardState, cardPlayerViewModel) }
                )
            }
        }
    }
}
