/*
 * Compose controls for choosing a playback speed from four fixed presets: 1, 4, 8 and 16. The
 * landscape control shows the current speed as a label, and tapping it opens or closes a popup
 * list of presets above it, unless the player state passed in blocks the change. The portrait bar
 * always shows the four presets in a row. In both, the preset whose speed equals the current speed
 * is drawn in purple, and a chosen preset's speed is passed to the caller's onClick.
 */
package com.fenberix.main.videoplay.view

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.main.R
import com.fenberix.main.videoplay.vm.CardPlayerErrorType
import com.fenberix.main.videoplay.vm.CardPlayerState
import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayButtonStatus

/**
 * Tapping a preset closes the popup and then forwards the speed. The label tap is checked against
 * the error type first and the play status second, so an error case closes the popup without
 * showing the toast.
 */
@Composable
fun SpeedControlBarLandscape(
    modifier: Modifier,
    cardPlayerStateValue: CardPlayerState,
    currentSpeedFontSize: TextUnit = getStu(24),
    currentSpeed: Float,
    onClick: (Float) -> Unit = {},
) {
    // Whether the preset popup is open. It is remembered across recompositions and starts closed.
    val modelState = remember {
        mutableStateOf<Boolean>(false)
    }

    val speedBarWidth = getSdp(200)

    Column(
        modifier = modifier then Modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The popup is composed before the label, and the outer Column is bottom-arranged, so an
        // open popup stacks directly above the label.
        if (modelState.value) {
            Column(
                modifier = Modifier
                    .paint(
                        painterResource(id = R.drawable.sm_compose_player_landscape_speed_control_bg),
                        sizeToIntrinsics = true,
                        contentScale = ContentScale.FillBounds
                    )
                    .padding(horizontal = getSdp(30))
                    .padding(vertical = getSdp(30)),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                val speedFontSize = currentSpeedFontSize
                val nowSpeed = currentSpeed

                // This one lambda is shared by all four items, so every selection closes the popup
                // before the caller sees the speed.
                val speedItemOnClick = { speed: Float ->
                    modelState.value = false
                    onClick(speed)
                }

                SpeedItem2(
                    currentSpeedFontSize = speedFontSize,
                    currentSpeed = nowSpeed,
                    speedData = SpeedData(1f, "1倍"),
                    onClick = speedItemOnClick
                )
                SpeedItem2(
                    currentSpeedFontSize = speedFontSize,
                    currentSpeed = nowSpeed,
                    speedData = SpeedData(4f, "4倍"),
                    onClick = speedItemOnClick
                )
                SpeedItem2(
                    currentSpeedFontSize = speedFontSize,
                    currentSpeed = nowSpeed,
                    speedData = SpeedData(8f, "8倍"),
                    onClick = speedItemOnClick
                )
                SpeedItem2(
                    currentSpeedFontSize = speedFontSize,
                    currentSpeed = nowSpeed,
                    speedData = SpeedData(16f, "16倍"),
                    onClick = speedItemOnClick
                )

            }

        }


        // The view model is resolved during composition from the nearest ViewModelStoreOwner, so
        // it comes back as the same instance on each recomposition. Here it is used only to show
        // the toast.
        val viewModelProvider =
            CardPlayerViewModel.provideFactory()
        val cardPlayerViewModel: CardPlayerViewModel =
            viewModel<CardPlayerViewModel>(factory = viewModelProvider)

        //宽度 200
        Row(
            modifier = Modifier
                .width(speedBarWidth)
                .noIndicatorClickable {
                    // Any error type other than NONE makes the tap only force the popup closed. It
                    // never opens in that state.
                    if (cardPlayerStateValue.cardPlayerErrorType != CardPlayerErrorType.NONE) {
                        modelState.value = false
                        return@noIndicatorClickable
                    }

                    // When the play button status is PLAY, a toast is shown and the popup is
                    // forced closed instead of toggled.
                    if (cardPlayerStateValue.playButtonStatus == PlayButtonStatus.PLAY) {
                        cardPlayerViewModel.showCanNotChangeSpeedToast()
                        modelState.value = false
                        return@noIndicatorClickable
                    }

                    // Reached only with no error and a status other than PLAY; each tap here flips
                    // the popup open or closed.
                    modelState.value = !modelState.value
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {

            //select
            Text(
                text = getSpeedStr(currentSpeed),
                modifier = Modifier
                    .padding(horizontal = getSdp(20))
                    .padding(top = getSdp(10), bottom = getSdp(26)),
                fontSize = currentSpeedFontSize,
                textAlign = TextAlign.Center,
                style = TextStyle(color = Color.White),
            )

        }


    }
}

/**
 * A full-width preset row drawn over a gradient, whose selection is reported straight to onClick
 * with no state of its own.
 */
@Composable
fun SpeedControlBar(
    modifier: Modifier,
    currentSpeed: Float,
    portrait: Boolean = true,
    onClick: (Float) -> Unit = {},
) {
    Row(
        modifier = modifier
            .clickable {
                // Taps on a preset are consumed by that item's own clickable, so only taps on the
                // row's empty space send -1f, a value outside every preset speed.
                onClick(-1f)
            }
            .fillMaxWidth()
            .background(brush = verticalGradientBottomDarkTopLight)
            .padding(vertical = getSdp(41)),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {

        SpeedItem(
            currentSpeed = currentSpeed,
            speedData = SpeedData(1f, "1倍"),
            onClick = onClick
        )
        SpeedItem(
            currentSpeed = currentSpeed,
            speedData = SpeedData(4f, "4倍"),
            onClick = onClick
        )
        SpeedItem(
            currentSpeed = currentSpeed,
            speedData = SpeedData(8f, "8倍"),
            onClick = onClick
        )
        SpeedItem(
            currentSpeed = currentSpeed,
            speedData = SpeedData(16f, "16倍"),
            onClick = onClick
        )

    }
}

/**
 * A plain text preset for the landscape popup, sized by the caller's font size.
 */
@Composable
private fun SpeedItem2(
    currentSpeedFontSize: TextUnit = getStu(24),
    currentSpeed: Float,
    speedData: SpeedData,
    onClick: (Float) -> Unit,
) {
    // The highlight uses exact Float equality: with currentSpeed 4f only "4倍" turns purple, and a
    // speed such as 2f highlights none of the presets.
    Text(
        modifier = Modifier
            .clickable {
                onClick(speedData.speed)
            }
            .padding(horizontal = getSdp(20), vertical = getSdp(5))
        ,
        text = speedData.desc,
        style = TextStyle(
            color = if (currentSpeed == speedData.speed) colorPurple else Color.White,
            fontSize = currentSpeedFontSize,
            textAlign = TextAlign.Center,
        )
    )
}

/**
 * A boxed, bold preset for the portrait bar, with a fixed font size.
 */
@Composable
private fun SpeedItem(
    currentSpeed: Float,
    speedData: SpeedData,
    onClick: (Float) -> Unit,
) {
    // Modifier order matters here. Background and border come before padding, so the rounded box
    // wraps the padded text, and because clickable comes first the whole box is the tap target.
    Text(
        modifier = Modifier
            .clickable {
                onClick(speedData.speed)
            }
            .background(
                color = Color(0x7A000000),
                shape = RoundedCornerShape(getSdp(8)),
            )
            .border(
                width = getSdp(1),
                color = Color(0x63FFFFFF),
                shape = RoundedCornerShape(getSdp(8))
            )
            .padding(horizontal = getSdp(42), vertical = getSdp(14))
        ,
        text = speedData.desc,
        style = TextStyle(
            color = if (currentSpeed == speedData.speed) colorPurple else Color.White,
            fontSize = getStu(32),
            fontWeight = FontWeight.Bold,
        )
    )
}

/**
 * Stacks two portrait bars with currentSpeed 8f, so in each one only the "8倍" item is drawn
 * purple.
 */
@Composable
fun PreviewSpeedControlBar() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SpeedControlBar(
            modifier = Modifier,
            currentSpeed = 8f
        )

        SpeedControlBar(
            modifier = Modifier,
            currentSpeed = 8f,
            portrait = false
        )
    }
}
