/*
 * Draws the video player's bottom control bar in two layouts and reports taps through callbacks.
 * The landscape layout stacks three rows: record video, take photo and mute. Each row has a
 * fixed-width label slot to the left of its button. The portrait-style bar is a single row: photo,
 * video, a centred status label, mute and fullscreen. Both read one TFPlayerBottomBarData snapshot
 * and keep no state of their own, so the caller must pass new data for icons and labels to change.
 * Two private label composables share one pill-shaped modifier.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.ui.clickableWithoutIndication

/**
 * Vertical three-row layout. The modifier parameter is applied to each inner row rather than the
 * outer Row, so any padding passed in is repeated once per row.
 */
@Composable
fun TFPlayerBottomBarLandscape(
    modifier: Modifier = Modifier,
    data: TFPlayerBottomBarData = TFPlayerBottomBarData(),
    onTakePhoto: () -> Unit = {},
    onTakeVideo: () -> Unit = {},
    onVideoExpand: () -> Unit = {},
    onClickMuteButton: () -> Unit = {},
) {
    // These sizes are larger than the horizontal bar's (15 spacing, 44 button), giving bigger
    // touch targets in this layout.
    val space = getSdp(10)
    val funcButtonSize = getSdp(62)
    val timeLabelWidth = getSdp(300)
    val verticalSpace = getSdp(20)

    Row (
        Modifier.fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically
    ){
        Spacer(modifier = Modifier.width(getSdp(18)))

        Column(

        ) {
            Row (
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                // The fixed width with End arrangement right-aligns whatever label is shown
                // against the button, so the three buttons stay in one column even when a slot is
                // empty.
                Row(
                    modifier = Modifier.width(timeLabelWidth),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // When showVideo is false this slot is empty. Otherwise it shows the time
                    // label unless a successTip exists and does not belong to the photo. For
                    // example, showVideo=true, successTip="Saved" and showPhoto=false puts the tip
                    // beside the video button.
                    if (data.showVideo) {
                        if (data.successTip == null || data.showPhoto) {
                            // A null timeStr leaves the slot blank, but it keeps its width.
                            data.timeStr?.let {
                                RecordTimeLabel(it, data.showRedPot)
                            }
                        } else {
                            SuccessLabel(data.successTip)
                        }
                    }
                }
                Spacer(modifier = Modifier.width(getSdp(18)))
                Image(
                    painter = painterResource(R.drawable.sm_tf_take_video),
                    contentDescription = "video",
                    modifier = Modifier
                        .clickableWithoutIndication {
                            onTakeVideo()
                        }
                        .padding(space)
                        .size(funcButtonSize),
                )
            }

            Spacer(modifier = Modifier.height(verticalSpace))

            Row (
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                Row(
                    modifier = Modifier.width(timeLabelWidth),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This is the photo-row counterpart of the branch above: a tip with
                    // showPhoto=true is shown here. With showVideo=false, showPhoto=false and a
                    // non-null tip, neither row shows it.
                    if (data.successTip != null && data.showPhoto) {
                        SuccessLabel(data.successTip)
                    }
                }
                Spacer(modifier = Modifier.width(getSdp(18)))
                Image(
                    painter = painterResource(R.drawable.sm_tf_take_photo),
                    contentDescription = "image",
                    modifier = Modifier
                        .clickableWithoutIndication {
                            onTakePhoto()
                        }
                        .padding(space)
                        .size(funcButtonSize),
                )
            }

            Spacer(modifier = Modifier.height(verticalSpace))

            Row (
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                // This slot is intentionally left empty so the mute button lines up under the
                // other two buttons.
                Row(
                    modifier = Modifier.width(timeLabelWidth),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                }
                Spacer(modifier = Modifier.width(getSdp(18)))
                // The icon only mirrors data.mute. Tapping calls onClickMuteButton without
                // toggling anything, so the caller has to flip mute for the icon to change.
                Image(
                    painter =
                        if (!data.mute) painterResource(com.fenberix.aliyun.iot.R.drawable.portrait_live_voice_open)
                        else painterResource(com.fenberix.aliyun.iot.R.drawable.portrait_live_voice_close),
                    contentDescription = "mute",
                    modifier = Modifier
                        .clickableWithoutIndication { onClickMuteButton() }
                        .padding(space)
                        .size(funcButtonSize),
                )
            }

        }

        Spacer(modifier = Modifier.width(getSdp(45)))

    }
}

/**
 * Single horizontal row. It has an extra onSpeedLabelClick callback compared with the landscape
 * version.
 */
@Composable
fun TFPlayerBottomBar(
    modifier: Modifier = Modifier,
    data: TFPlayerBottomBarData = TFPlayerBottomBarData(),
    onTakePhoto: () -> Unit = {},
    onTakeVideo: () -> Unit = {},
    onVideoExpand: () -> Unit = {},
    onClickMuteButton: () -> Unit = {},
    onSpeedLabelClick: () -> Unit = {},
) {
    val space = getSdp(15)
    val funcButtonSize = getSdp(44)
    Row (
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        Image(
            painter = painterResource(R.drawable.sm_tf_take_photo),
            contentDescription = "image",
            modifier = Modifier
                .clickableWithoutIndication {
                    onTakePhoto()
                }
                .padding(space)
                .size(funcButtonSize),
        )
        Image(
            painter = painterResource(R.drawable.sm_tf_take_video),
            contentDescription = "video",
            modifier = Modifier
                .clickableWithoutIndication {
                    onTakeVideo()
                }
                .padding(space)
                .size(funcButtonSize),
        )
        // weight(1f) makes this row take all width left after the fixed-size buttons, which
        // centres the label and pushes mute and expand to the end.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Here successTip always wins over the time label, and showVideo and showPhoto are not
            // read at all, unlike the landscape rules.
            if (data.successTip != null) {
                SuccessLabel(data.successTip)
            } else {
                data.timeStr?.let {
                    RecordTimeLabel(it, data.showRedPot)
                }
            }
        }
        Image(
            painter = if (!data.mute) painterResource(com.fenberix.aliyun.iot.R.drawable.portrait_live_voice_open)
            else painterResource(com.fenberix.aliyun.iot.R.drawable.portrait_live_voice_close),
            contentDescription = "mute",
            modifier = Modifier
                .clickableWithoutIndication { onClickMuteButton() }
                .padding(space)
                .size(funcButtonSize),
        )
        Image(
            painter =  painterResource(R.drawable.common_fullscreen),
            contentDescription = "expand",
            modifier = Modifier
                .clickableWithoutIndication { onVideoExpand() }
                .padding(space)
                .size(funcButtonSize),
        )
    }
}

/**
 * This is a top-level value, so it is built once when the file's top-level properties initialise.
 * Its getSdp sizes are fixed then rather than recomputed on each composition.
 * RoundedCornerShape(50) is a 50% corner radius, giving a pill shape with a translucent white
 * border over a translucent black fill.
 */
private val borderBg = Modifier
    .border(getSdp(2), Color(0x4CFFFFFF), RoundedCornerShape(50))
    .background(Color(0x4C000000), RoundedCornerShape(50))
    .padding(vertical = getSdp(10))
/**
 * Pill label for the recording time, with an optional red dot before the text.
 */
@Composable
private fun RecordTimeLabel(label: String, showRedDot: Boolean) {
    Row(
        modifier = borderBg,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val hSpace = getSdp(20)
        Spacer(modifier = Modifier.width(getSdp(22)))
        // A 10-unit red circle when showRedDot is true. Otherwise an empty 5-unit box keeps a
        // small gap, so the text shifts by only 5 units when the dot toggles.
        if (showRedDot) {
            Row(
                modifier = Modifier
                    .size(getSdp(10))
                    .background(Color.Red, shape = CircleShape),
                verticalAlignment = Alignment.Top
            ) {

            }
        } else {
            Row(
                modifier = Modifier
                    .size(getSdp(5)),
                verticalAlignment = Alignment.Top
            ) {

            }
        }
        Spacer(modifier = Modifier.width(getSdp(10)))
        Box(
            contentAlignment = Alignment.Center
        ) {
            // The text has a fixed white colour and size. Width comes from the text itself, plus
            // the 22-unit spacers on each side.
            Text(
                text = label,
                style = TextStyle(
                    color = Color.White,
                    fontSize = getStu(22),
                    fontWeight = FontWeight.Normal
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier.wrapContentHeight(),
            )
        }
        Spacer(modifier = Modifier.width(getSdp(22)))
    }
}

/**
 * Pill label for a save-success message, with a save icon instead of the red dot. It uses the same
 * padding and text style as the time label, so the two can swap in place.
 */
@Composable
private fun SuccessLabel(label: String) {
    Row(
        modifier = borderBg,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val hSpace = getSdp(20)
        Spacer(modifier = Modifier.width(getSdp(22)))
        // An empty Row painted with the drawable serves as a fixed 25-unit icon. The paint
        // modifier scales the drawable into that size.
        Row(
            modifier = Modifier
                .size(getSdp(25))
                .paint(painterResource(R.drawable.sm_tf_save_icon)),
            verticalAlignment = Alignment.Top
        ) {

        }
        Spacer(modifier = Modifier.width(getSdp(22)))
        Box(
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = label,
                style = TextStyle(
                    color = Color.White,
                    fontSize = getStu(22),
                    fontWeight = FontWeight.Normal
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier.wrapContentHeight(),
            )
        }
        Spacer(modifier = Modifier.width(getSdp(22)))
    }
}

/**
 * Renders the horizontal bar over a gradient background with sample data: time "00:11:22" with the
 * red dot showing. All callbacks are left at their no-op defaults.
 */
@Composable
fun PreviewTFPlayerBottomBar() {
    Row (
        modifier = Modifier
            .background(verticalGradientBottomDarkTopLight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ){
        TFPlayerBottomBar(
            modifier = Modifier.padding(getSdp(16)),
            data = TFPlayerBottomBarData(
                timeStr = "00:11:22",
                showRedPot = true,
            ),
        )
    }
}
