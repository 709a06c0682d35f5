/*
 * Provides the shared loading and error visuals for video and general processing screens: a
 * dismissable dialog, a video error panel with a retry button and an optional offline-help button,
 * a spinning video loading image, and a pill-shaped progress label. Each function builds its own
 * layout from the caller's modifier and string resource ids, and none of them shares state with
 * the others. Sizes and font sizes come from the getSdp and getStu extensions on integer literals.
 */
package com.fenberix.core.ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import com.fenberix.core.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu

/**
 * The callback is nullable and defaults to an empty lambda, so passing null makes dismissal (back
 * press or outside tap) call nothing through the safe call, and the dialog's visibility stays with
 * the caller.
 */
@Composable
fun Loading(onDissmissRequest: (() -> Unit)? = {}) {
    Dialog(onDismissRequest = { onDissmissRequest?.invoke() }) {
    }
}

@Composable
fun VideoLoadingError(
    error: String,
    modifier: Modifier = Modifier,
    deviceOffline: Boolean = false,
    deviceOfflineHelp: () -> Unit = {}
) {

    // Stacks the error image, the error text and a row of buttons vertically, centred horizontally
    // inside the caller's modifier.
    Column(
        modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.video_loading_error),
            contentDescription = null,
            modifier = Modifier
                .width(124.getSdp())
                .height(103.getSdp())
        )
        Text(
            text = error,
            modifier = Modifier.padding(top = 0.getSdp()),
            color = Color.White,
            fontSize = SMALL_FONT
        )
        // Lays out the retry button and, only when deviceOffline is true, the offline-help button
        // beside it, both centred vertically.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The first padding comes before the background, so the 35 top gap stays unpainted;
            // the second padding comes after it, so the gradient also fills the 69 by 20 space
            // around the label and icon.
            Row(
                Modifier
                    .padding(top = 35.getSdp())
                    .background(
                        Brush.horizontalGradient(
                            arrayListOf(
                                Color(0xFF8251EC),
                                Color(0xFF5F2AD1)
                            )
                        )
                    )
                    .padding(
                        start = 69.getSdp(),
                        top = 20.getSdp(),
                        end = 69.getSdp(),
                        bottom = 20.getSdp()
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.common_retry),
                    color = Color.White,
                    fontSize = SMALL_FONT
                )
                Image(
                    painter = painterResource(id = R.drawable.video_loading_retry),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 12.getSdp())
                        .width(23.getSdp())
                        .height(
                            23.getSdp()
                        )
                )
            }
            // The help button is added to the composition only when deviceOffline is true, so with
            // the default false only the retry button shows.
            if (deviceOffline) {
                // Modifier order sets the frame: the start 40 and top 35 padding sit outside the
                // 2-wide rounded border, the 10 by 20 padding sits inside it, and the click
                // handler comes after both paddings.
                Row(
                    Modifier
                        .padding(start = 40.getSdp(), top = 35.getSdp())
                        .border(
                            width = 2.getSdp(), Color(0xFFBC9CFF),
                            shape = RoundedCornerShape(8.getSdp()),
                        )
                        .padding(
                            start = 10.getSdp(),
                            top = 20.getSdp(),
                            end = 10.getSdp(),
                            bottom = 20.getSdp()
                        )
                        .clickableWithoutIndication {
                            // Forwards the tap to the caller; the default handler does nothing.
                            deviceOfflineHelp()
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.live_offline_solve_problem),
                        color = Color(0xFFBC9CFF),
                        fontSize = SMALL_FONT
                    )
                    Image(
                        painter = painterResource(id = R.drawable.device_offline_help),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 12.getSdp())
                            .width(23.getSdp())
                            .height(
                                23.getSdp()
                            )
                    )
                }
            }
        }
    }
}

/**
 * loadStr is a string resource id shown under the spinning image and defaults to the live-play
 * loading text.
 */
@Composable
fun VideoLoading(modifier: Modifier = Modifier, loadStr: Int = R.string.live_play_loading) {
    // rememberInfiniteTransition keeps the same transition across recompositions, so the animation
    // goes on without restarting.
    val infiniteTransition = rememberInfiniteTransition()
    // alpha holds a rotation angle in degrees that moves from 0 to 360 over 2500 ms at constant
    // speed and starts again at 0. Because 360 and 0 give the same orientation, the restart shows
    // no jump: at 1250 ms the value is 180.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(2500, easing = LinearEasing)
        )
    )
    Column(
        modifier
            .wrapContentSize(), horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // rotate is applied after width and height, so the 66 by 69 image turns about its own
        // centre by the current alpha.
        Image(
            painter = painterResource(id = R.drawable.common_video_loading),
            contentDescription = null,
            modifier = Modifier
                .width(66.getSdp())
                .height(69.getSdp())
                .rotate(alpha)
        )
        Text(
            text = stringResource(id = loadStr),
            modifier = Modifier.padding(top = 34.getSdp()),
            color = Color.White,
            fontSize = SMALL_FONT
        )
    }
}

@Composable
fun ProcessLoading(modifier: Modifier = Modifier, textId: Int = R.string.sm_str_loading) {
    // The background comes before the padding, so the rounded dark pill also covers the 32 by 14
    // padding around the spinner and text.
    Row(
        modifier = modifier
            .wrapContentSize()
            .background(
                Color(0xFF131033),
                RoundedCornerShape(54.getSdp())
            )
            .padding(horizontal = 32.getSdp(), vertical = 14.getSdp()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No progress value is passed, so the indicator spins with no end and shows no amount
        // completed.
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .height(36.getSdp())
                .width(36.getSdp()), color = Color.White, strokeWidth = 3.getSdp()
        )
        Text(
            text = stringResource(id = textId), modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 16.getSdp()),
            style = TextStyle(
                color = Color.White,
                fontSize = 32.getStu()
            )
        )
    }
}

/**
 * Renders ProcessLoading with its default modifier and text for the IDE preview only.
 */
@Preview
@Composable
fun PreviewProcessLoading() {
    ProcessLoading()
}
