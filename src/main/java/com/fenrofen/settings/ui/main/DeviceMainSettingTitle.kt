/*
 * Draws a device header: a white, rounded, clickable card with the device name, an "ID:" line
 * built from the serial, and a right-hand offline label, then a row below it holding a circular
 * device image. Every shown value is read from one SettingsMainUiState during composition. The
 * only thing kept across recompositions is the remembered interaction source for the ripple. Sizes
 * go through getSdp, while font sizes and the 15.dp title gap are fixed units.
 */
package com.fenrofen.settings.ui.main

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ripple
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp

/**
 * Only the white card is clickable, so onClick fires on taps inside the rounded panel; the image
 * row below it is outside the clickable Box and ignores taps.
 */
@Composable
fun FenrofenDeviceSettingTitle(
    uiState: SettingsMainUiState,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    val baseHeight = getSdp(20)
    val baseWidth = getSdp(28)
    val baseHeight60 = getSdp(144)
    // The corner radius reuses baseHeight, getSdp(20), and this one shape serves both the
    // background and the clip so they share the same outline.
    val shape = RoundedCornerShape(baseHeight)
    Column(
        modifier = modifier.padding(start = baseWidth, end = baseWidth),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(modifier = Modifier.wrapContentHeight(), contentAlignment = Alignment.Center) {
            // The clip comes before clickable, so the bounded ripple is cut to the rounded corners
            // instead of spilling into a square.
            Box(
                modifier =
                    Modifier.background(Color.White, shape)
                        .clip(shape)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = true),
                            onClick = { onClick() },
                        ),
                contentAlignment = Alignment.TopStart,
            ) {
                Column {
                    // The row has a fixed getSdp(144) height, and the text block and offline label
                    // are both centred vertically inside it.
                    Row(
                        Modifier.height(baseHeight60).fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // This fixed getSdp(150) gap pushes all card text to the right of the
                        // card's left edge.
                        Spacer(modifier = Modifier.width(getSdp(150)))
                        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                            // The title column ends 15.dp before the subtitle starts and uses
                            // fillToConstraints, so the name's width shrinks as the offline label
                            // grows. A long name ellipsizes on one line instead of running under
                            // the label.
                            val (title, subtitle) = createRefs()

                            Column(
                                modifier = Modifier.constrainAs(title) {
                                    start.linkTo(parent.start)
                                    end.linkTo(subtitle.start, 15.dp)
                                    width = Dimension.fillToConstraints
                                    centerVerticallyTo(parent)
                                },
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text(
                                    modifier = Modifier.padding(start = getSdp(12)),
                                    text = uiState.name,
                                    style = TextStyle(
                                        fontSize = 16.sp,
                                        color = Color.Black,
                                    ),
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                                Spacer(modifier = Modifier.height(getSdp(16)))
                                // When sn is empty the Text still composes with an empty string,
                                // so a bare "ID: " prefix never appears.
                                Text(
                                    modifier = Modifier.padding(start = getSdp(12)),
                                    text = if (uiState.sn.isNotEmpty()) "ID: ${uiState.sn}" else "",
                                    style = TextStyle(
                                        fontSize = 12.sp,
                                        color = Color.Gray,
                                    ),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }

                            // The label is anchored getSdp(30) from the card's end. When offline
                            // is false its text is empty, yet it stays composed, so the title's
                            // end constraint still has an anchor.
                            Text(
                                modifier = Modifier.constrainAs(subtitle) {
                                    end.linkTo(parent.end, getSdp(30))
                                    centerVerticallyTo(parent)
                                },
                                text = if (uiState.offline) stringResource(R.string.common_device_offline) else "",
                                color = Color(0xFFD76760),
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
        // device img
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This 20-sdp lead gap adds to the Column's baseWidth padding on the start side.
            Spacer(modifier = Modifier.width(getSdp(20)))
            // TextUtils.isEmpty treats null and "" the same. In both cases a transparent painter
            // on a white circle fills the same getSdp(117) square, so the row keeps one size
            // whether or not an icon exists.
            if (TextUtils.isEmpty(uiState.icon)) {
                Image(
                    painter = ColorPainter(Color.Transparent),
                    contentDescription = "expand",
                    modifier = Modifier
                        .size(getSdp(117))
                        .background(Color.White, CircleShape)
                )
            } else {
                // Coil loads uiState.icon asynchronously. The white circular background is painted
                // under the image, so it shows wherever the image itself draws nothing.
                AsyncImage(
                    model = uiState.icon,
                    contentDescription = "expand",
                    modifier = Modifier
                        .size(getSdp(117))
                        .background(Color.White, CircleShape),
                )
            }
        }
    }
}
