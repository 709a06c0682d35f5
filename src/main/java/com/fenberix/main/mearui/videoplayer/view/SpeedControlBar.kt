/*
 * Draws playback speed pickers offering 1, 4, 8 and 16 times. The landscape picker keeps its own
 * show or hide state, toggled by tapping the current speed label. It opens only when the player
 * state has no error and the play button status is not PLAY. Choosing an option closes it and
 * passes that speed to onClick. The portrait bar holds no state: it shows all four options at once
 * and reports either the picked speed or -1f for a tap on its background. Both use item
 * composables that turn the option equal to currentSpeed purple.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerErrorType
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerState
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayButtonStatus
import com.fenberix.msg.R

/**
 * 快进选择
 */
@Composable
public fun SpeedControlBarLandscape(
    modifier: Modifier,
    cardPlayerStateValue: CardPlayerState,
    currentSpeedFontSize: TextUnit = 24.stu,
    currentSpeed: Float,
    onClick: (Float) -> Unit = {}
) {
    // Panel visibility lives only in this composable. remember keeps it across recompositions, but
    // it resets to hidden when the composable leaves composition.
    val speedControlShow: MutableState<Boolean> = remember { mutableStateOf(value = false) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The outer Column arranges its children to the bottom, so the open panel sits above the
        // speed label. When hidden, only the label row is laid out.
        if (speedControlShow.value) {
            val speedControlBarModifier = Modifier
                .paint(
                    painter = painterResource(id = R.drawable.sm_compose_player_landscape_speed_control_bg),
                    contentScale = ContentScale.FillBounds
                )
                .padding(horizontal = 30.sdp)
                .padding(vertical = 30.sdp)
            Column(
                modifier = speedControlBarModifier,
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally,

                ) {
                // One lambda is shared by all four items and is rebuilt only when speedControlShow
                // or onClick changes. It hides the panel before reporting, so tapping the 8 option
                // closes the panel and then calls onClick(8f).
                val speedItemOnClick: (Float) -> Unit = remember(speedControlShow, onClick) {
                    { speed ->
                        speedControlShow.value = false
                        onClick(speed)
                    }
                }
                SpeedItem2(
                    currentSpeed = currentSpeed,
                    speedData = SpeedData(speed = 1f, desc = "1倍"),
                    onClick = speedItemOnClick,
                    currentSpeedFontSize = currentSpeedFontSize,
                )
                SpeedItem2(
                    currentSpeed = currentSpeed,
                    speedData = SpeedData(speed = 4f, desc = "4倍"),
                    onClick = speedItemOnClick,
                    currentSpeedFontSize = currentSpeedFontSize,
                )
                SpeedItem2(
                    currentSpeed = currentSpeed,
                    speedData = SpeedData(speed = 8f, desc = "8倍"),
                    onClick = speedItemOnClick,
                    currentSpeedFontSize = currentSpeedFontSize,
                )
                SpeedItem2(
                    currentSpeed = currentSpeed,
                    speedData = SpeedData(speed = 16f, desc = "16倍"),
                    onClick = speedItemOnClick,
                    currentSpeedFontSize = currentSpeedFontSize,
                )
            }
        }
        // With no key, viewModel returns the CardPlayerViewModel already held by the current
        // ViewModelStoreOwner. The factory is used only when none exists yet.
        val cardPlayerViewModel: CardPlayerViewModel = viewModel(factory = CardPlayerViewModel.provideFactory())
        Row(
            modifier = Modifier
                .width(200.sdp)
                .noIndicatorClickable {
                    // There are three outcomes. Any error type other than NONE forces the panel
                    // hidden. With no error and status PLAY, the view model is asked to show its
                    // toast and the panel stays hidden. Otherwise each tap flips visibility.
                    if (cardPlayerStateValue.cardPlayerErrorType == CardPlayerErrorType.NONE) {
                        if (cardPlayerStateValue.playButtonStatus == PlayButtonStatus.PLAY) {
                            cardPlayerViewModel.showCanNotChangeSpeedToast()
                            speedControlShow.value = false
                        } else {
                            speedControlShow.value = !speedControlShow.value
                        }
                    } else {
                        speedControlShow.value = false
                    }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The clickable is on the 200-wide Row, so a tap anywhere in that row toggles the
            // panel, not only a tap on this text.
            Text(
                text = getSpeedStr(speedValue = currentSpeed),
                modifier = Modifier
                    .padding(horizontal = 20.sdp).padding(
                        top = 10.sdp,
                        bottom = 26.sdp
                    ),
                fontSize = currentSpeedFontSize,
                textAlign = TextAlign.Center,
                style = TextStyle(color = Color.White)
            )
        }
    }
}

/**
 * 快进选择
 */
@Composable
public fun SpeedControlBar(
    modifier: Modifier,
    currentSpeed: Float,
    portrait: Boolean = true,
    onClick: (Float) -> Unit = {}
) {
    // The whole bar is clickable. A tap on empty background calls onClick(-1f), a value no option
    // uses, which lets a caller tell a background tap from a pick. remember(onClick) keeps this
    // wrapper stable until onClick changes.
    val speedControlBarModifier = modifier
        .clickable(onClick = remember(onClick) {
            {
                onClick(-1f)
            }
        })
        .fillMaxWidth()
        .background(brush = verticalGradientBottomDarkTopLight)
        .padding(vertical = 41.sdp)
    Row(
        modifier = speedControlBarModifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Each item's own clickable takes its tap, so picking this option reports 1f and the bar's
        // -1f handler does not run for it.
        SpeedItem(
            currentSpeed = currentSpeed,
            data = SpeedData(speed = 1f, desc = "1倍"),
            onClick = onClick
        )
        SpeedItem(
            currentSpeed = currentSpeed,
            data = SpeedData(speed = 4f, desc = "4倍"),
            onClick = onClick
        )
        SpeedItem(
            currentSpeed = currentSpeed,
            data = SpeedData(speed = 8f, desc = "8倍"),
            onClick = onClick
        )
        SpeedItem(
            currentSpeed = currentSpeed,
            data = SpeedData(speed = 16f, desc = "16倍"),
            onClick = onClick
        )
    }
}

/**
 * This is the landscape option: plain text with no background or border. Its font size comes from
 * the caller.
 */
@Composable
private fun SpeedItem2(
    currentSpeedFontSize: TextUnit = 24.stu,
    currentSpeed: Float,
    speedData: SpeedData,
    onClick: (Float) -> Unit
) {
    // The highlight uses exact Float equality, which holds for speeds passed through unchanged.
    // With currentSpeed 8f, only the "8倍" item is purple.
    Text(
        text = speedData.desc,
        modifier = Modifier
            .clickable(onClick = remember(onClick, speedData) { { onClick(speedData.speed) } })
            .padding(horizontal = 20.sdp, vertical = 5.sdp),
        style = TextStyle(
            color = if (currentSpeed == speedData.speed) colorPurple else Color.White,
            fontSize = currentSpeedFontSize,
            textAlign = TextAlign.Center
        )
    )
}

/**
 * This is the portrait option: bold text at a fixed 32 size on a translucent dark rounded pill
 * with a faint white border.
 */
@Composable
private fun SpeedItem(currentSpeed: Float, data: SpeedData, onClick: (Float) -> Unit) {
    Text(
        text = data.desc,
        modifier = Modifier
            .clickable(onClick = remember(onClick, data) { { onClick(data.speed) } })
            .background(Color(0x7A_00_00_00), RoundedCornerShape(8.sdp))
            .border(1.sdp, Color(0x63_ff_ff_ff), RoundedCornerShape(8.sdp))
            .padding(horizontal = 42.sdp, vertical = 14.sdp),
        style = TextStyle(
            color = if (currentSpeed == data.speed) colorPurple else Color.White,
            fontSize = 32.stu,
            fontWeight = FontWeight.Bold
        )
    )
}

/**
 * The preview stacks two bars with 8f selected, so the "8倍" item appears purple in each.
 */
@Preview
@Composable
public fun PreviewSpeedControlBar() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpeedControlBar(modifier = Modifier, currentSpeed = 8f)
        SpeedControlBar(modifier = Modifier, currentSpeed = 8f, portrait = false)
    }
}
