/*
 * Draws a horizontal video-player control bar in Compose. In portrait it starts with a play/pause
 * icon, followed by the current time, a progress slider over 0..1 and the total time, and ends
 * with a fullscreen button or, in pre-roll, a back-to-normal button. The bar keeps no progress
 * state of its own: the caller passes progress in and gets drag updates through onProgressChange
 * and the release through onValueChangeFinished. The file also holds shared gradient brushes, a
 * helper that maps a speed value to a label resource, and a preview.
 */
package com.fenberix.main.mearui.videoplayer.view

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
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.getColorGray
import com.fenberix.common.view.getColorPurple
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.main.mearui.videoplayer.vm.PlayButtonStatus
import com.fenberix.msg.R

/**
 * colorList runs from partly opaque black to fully transparent, and colorList2 is the reverse. The
 * four brushes below reuse these lists, so the first color always sits at the top or left edge.
 */
val colorList: ArrayList<Color> = arrayListOf(Color(0xB2000000), Color(0x00000000))
val colorList2: ArrayList<Color> = arrayListOf(Color(0x00000000), Color(0xB2000000))
/**
 * Dark at the top, fading to clear at the bottom; the next brush flips it.
 */
val verticalGradientTopDarkBottomLight =
    Brush.verticalGradient(colors = colorList)
val verticalGradientBottomDarkTopLight =
    Brush.verticalGradient(colors = colorList2)

/**
 * The same two color lists laid out left to right instead of top to bottom.
 */
val horizontalGradientLeftDarkRightLight =
    Brush.horizontalGradient(colors = colorList)
val horizontalGradientLeftLightRightDark =
    Brush.horizontalGradient(colors = colorList2)

@Composable
fun PlayerBottomBar(
    modifier: Modifier,
    speedValue: Float = 1f,
    currentPlayTime: String = "0:12",
    totalTime: String = "36:00",
    onPreRollPerspective: Boolean = false,
    progress: Float = 0.5f,
    isPortrait: Boolean = true,
    onProgressChange: (Float) -> Unit = { _ -> },
    onValueChangeFinished: (() -> Unit)? = null,
    playStatus: PlayButtonStatus = PlayButtonStatus.PAUSE,
    onPlayBtnClick: () -> Unit = { },
    onSpeedClick: () -> Unit = { },
    onFullScreenClick: (isPortrait: Boolean) -> Unit = { _ -> },
    onChangePlayPerspectiveToNormalClick: () -> Unit = { }
) {
    // The children sit start to end. The slider's weight(1f) takes whatever width the fixed-size
    // icons and time texts leave over.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isPortrait) {
            // A status of PAUSE shows the Pause glyph, and every other status shows PlayArrow. In
            // landscape this icon is skipped, so the row begins with the time text.
            val playOrPause = if (playStatus == PlayButtonStatus.PAUSE) {
                Icons.Filled.Pause
            } else {
                Icons.Filled.PlayArrow
            }
            // size comes before padding, so the 8 end padding sits inside the 48 box. The glyph
            // and the click area are therefore about 40 wide by 48 tall.
            Icon(
                imageVector = playOrPause,
                contentDescription = "play or pause",
                modifier = Modifier
                    .size(getSdp(48))
                    .padding(end = getSdp(8))
                    .clickable { onPlayBtnClick() },
                tint = Color.White
            )
        }
        Text(
            text = currentPlayTime,
            modifier = Modifier.align(Alignment.CenterVertically),
            fontSize = getStu(24),
            style = TextStyle(color = Color.White)
        )

        // Animated progress state; its value is not read
        val progressAnimationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
        val animateFloat by animateFloatAsState(
            targetValue = progress,
            animationSpec = progressAnimationSpec
        )

        // The thumb position comes from progress on each recomposition. If the caller does not
        // feed the new value back from onProgressChange, the thumb returns to where it was. With
        // valueRange 0..1, a progress of 0.5 puts the thumb midway.
        Slider(
            value = progress,
            onValueChange = onProgressChange,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            valueRange = 0f..1f,
            onValueChangeFinished = onValueChangeFinished,
            colors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = getColorPurple(),
                inactiveTrackColor = getColorGray()
            )
        )

        Text(
            text = totalTime,
            modifier = Modifier.align(Alignment.CenterVertically),
            fontSize = getStu(24),
            style = TextStyle(color = Color.White)
        )
        //全屏
        Spacer(Modifier.width(getSdp(10)))
        // The fullscreen button shows only in portrait outside pre-roll, so the isPortrait it
        // passes on is true whenever it can be clicked.
        if (isPortrait && !onPreRollPerspective) {
            Image(
                painter = painterResource(id = R.drawable.common_fullscreen),
                contentDescription = "expand",
                modifier = Modifier
                    .padding(start = getSdp(10))
                    .size(getSdp(44))
                    .clickable { onFullScreenClick(isPortrait) },
            )
        }
        // In pre-roll the back button shows in any orientation. Since the two conditions exclude
        // each other, at most one trailing button is drawn.
        if (onPreRollPerspective) {
            Image(
                painter = painterResource(id = R.drawable.play_backto_small),
                contentDescription = "onPrerollToSmall",
                modifier = Modifier
                    .size(getSdp(44))
                    .clickable { onChangePlayPerspectiveToNormalClick() },
            )
        }
    }
}

/**
 * This must be composable because stringResource reads the current resources. The when uses exact
 * float equality, so a value such as 2f or 1.5f falls to else and gets the same label as 1f.
 */
@Composable
fun getSpeedStr(speedValue: Float): String {
    return when (speedValue) {
        1f -> {
            stringResource(id = R.string.sm_player_speed)
        }

        8f -> {
            stringResource(id = R.string.sm_player_speed1)
        }

        16f -> {
            stringResource(id = R.string.sm_player_speed2)
        }

        4f -> {
            stringResource(id = R.string.sm_player_speed3)
        }

        else -> {
            stringResource(id = R.string.sm_player_speed)
        }
    }
}


/**
 * The preview is 1280 by 100 dp and uses the defaults: portrait, PAUSE, progress 0.5, and the
 * times "0:12" and "36:00".
 */
@Preview(widthDp = 1280, heightDp = 100, showBackground = true)
@Composable
fun PreviewBottomBar() {
    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PlayerBottomBar(
            modifier = Modifier.padding(getSdp(16))
        )
    }
}
