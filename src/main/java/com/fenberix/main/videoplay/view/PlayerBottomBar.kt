/*
 * Builds a video player's bottom control row with Jetpack Compose: an optional play/pause icon,
 * elapsed time, a seek slider over the range 0 to 1, total time, and then either a full-screen
 * button or a return-to-normal-perspective button. The row keeps no playback state, so the caller
 * supplies progress, labels and status, and must feed values from onProgressChange back into
 * progress for the slider thumb to move. The file also defines shared gradient brushes and maps
 * playback speeds to string resources.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.main.R
import com.fenberix.main.videoplay.vm.PlayButtonStatus

/**
 * The first stop is black with alpha 0xB2 (about 70% opaque) and the second is fully transparent,
 * so colorList runs dark to clear and colorList2 runs clear to dark.
 */
val colorList = arrayListOf(Color(0xB2000000), Color(0x00000000))

val colorList2 = arrayListOf( Color(0x00000000),Color(0xB2000000))

/**
 * A vertical gradient lays out its colors top to bottom, so this brush is dark at the top and
 * transparent at the bottom.
 */
val verticalGradientTopDarkBottomLight = Brush.verticalGradient(
    colors = colorList,
    )
val verticalGradientBottomDarkTopLight = Brush.verticalGradient(
    colors = colorList2,
)

/**
 * Horizontal gradients lay out their colors left to right, so the order of the color list picks
 * which side is dark.
 */
val horizontalGradientLeftDarkRightLight = Brush.horizontalGradient(
    colors = colorList,
)
val horizontalGradientLeftLightRightDark = Brush.horizontalGradient(
    colors = colorList2,
)

@Composable
fun PlayerBottomBar(
    modifier: Modifier,
    speedValue: Float = 1f,
    currentPlayTime: String = "0:12",
    totalTime: String = "36:00",
    onPreRollPerspective: Boolean = false,
    progress: Float = 0.5f,
    isPortrait: Boolean = true,
    onProgressChange: (Float) -> Unit = {},
    onValueChangeFinished:(()->Unit)? = null,
    playStatus: PlayButtonStatus = PlayButtonStatus.PAUSE,
    onPlayBtnClick: () -> Unit = {},
    onSpeedClick: () -> Unit = {},
    onFullScreenClick: (isPortrait: Boolean) -> Unit = {},
    onChangePlayPerspectiveToNormalClick: () -> Unit = {},
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        val color = Color.White

        // The play/pause icon is shown only in portrait. It shows the Pause glyph when playStatus
        // is PAUSE and PlayArrow for any other status. Because clickable comes after padding, the
        // 8-unit end padding is outside the tap area.
        if (isPortrait) {
            Icon (
                imageVector = if (playStatus == PlayButtonStatus.PAUSE) Icons.Filled.Pause else Icons.Filled.PlayArrow, contentDescription = "play or pause",
                modifier =Modifier
                    .size(getSdp(48))
                    .padding(end = getSdp(8))
                    .clickable {
                        onPlayBtnClick()
                    },
                tint = color
            )

        }

        Text(
            text = currentPlayTime,
            modifier = Modifier.align(Alignment.CenterVertically),
            fontSize = getStu(24), style = TextStyle(color = Color.White)
        )

        val animated = animateFloatAsState(
            progress,
            animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
        )
        // The thumb position comes straight from progress, a fraction in 0..1, so 0.5 places it
        // mid-track. weight(1f) gives the slider all width left over after the fixed-size texts
        // and icons. onValueChange reports every drag step, while onValueChangeFinished runs once
        // on release, or not at all when it is null.
        Slider(
            value = progress,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            onValueChange = onProgressChange,
            valueRange = 0f..1f,
            onValueChangeFinished = onValueChangeFinished,
            colors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = colorPurple,
                inactiveTrackColor = colorGray,
            )
        )
        Text(
            text = totalTime,
            modifier = Modifier.align(Alignment.CenterVertically),
            fontSize = getStu(24),
            style = TextStyle(color = Color.White)
        )
        Spacer(Modifier.width(getSdp(10)))
        // The full-screen button appears only in portrait and outside the pre-roll perspective.
        // Inside this branch, the isPortrait it passes on is always true.
        if (isPortrait && !onPreRollPerspective) {
            Image (
                painterResource (id = R.drawable.common_fullscreen),
                contentDescription = "expand",
                modifier=Modifier
                    .padding(start = getSdp(10))
                    .size(getSdp(44))
                    .clickable {
                        onFullScreenClick(isPortrait)
                    }
            )
        }

        // In the pre-roll perspective this back-to-small button appears instead, whatever the
        // orientation, so the two trailing buttons never show together.
        if(onPreRollPerspective){
            Image(
                painterResource (id = R.drawable.play_backto_small),
                contentDescription = "onPrerollToSmall", modifier=Modifier
                    .size(getSdp(44))
                    .clickable {
                        onChangePlayPerspectiveToNormalClick()
                    },
            )
        }

    }
}

/**
 * Matches speeds by exact float equality: 4, 8 and 16 get their own strings. A speed of 1 and any
 * other value, such as 2f or 0.5f, fall back to sm_player_speed. It reads resources, so it must be
 * called from composition.
 */
@Composable
fun getSpeedStr(speed: Float) =
    if (speed == 1f) stringResource(R.string.sm_player_speed) else
        if(speed == 8f) {
            stringResource(R.string.sm_player_speed1)
        }else  if(speed == 16f) {
            stringResource(R.string.sm_player_speed2)
        }else if(speed == 4f) {
            stringResource(R.string.sm_player_speed3)
        }else{
            stringResource(R.string.sm_player_speed)
        }

@Preview
@Composable
fun PreviewBottomBar() {
    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Renders the bar with all default arguments: portrait, paused, 0:12 of 36:00 at half
        // progress.
        PlayerBottomBar(modifier = Modifier.padding(getSdp(16)))
    }
}
