/*
 * Compose control bars for a TF-card video player. They come in a landscape form and a portrait
 * form, and both take their state from a TFPlayerBottomBarData and report taps through callbacks.
 * The landscape bar stacks record, photo and mute buttons vertically, each with a status slot to
 * its left. The portrait bar lays photo, record, a status label, a speed text, mute and fullscreen
 * out in one row. Neither bar holds state of its own, so the caller must pass new data to change
 * what shows. The status slots use RecordTimeLabel (elapsed time with an optional red dot) or
 * SuccessLabel (save icon and message), which share the pill background borderBg.
 */
package com.fenberix.main.videoplay.view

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
import androidx.compose.ui.tooling.preview.Preview
import com.fenberix.aliyun.iot.R as IotR
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.main.R

/**
 * Landscape layout for the player controls: three rows, each with a label slot and a 62.sdp
 * button, stacked in a vertically centred column. Which label appears and in which row depends on
 * showVideo, showPhoto, successTip and timeStr together.
 */
@Composable
fun TFPlayerBottomBarLandscape(
    modifier: Modifier,
    data: TFPlayerBottomBarData = TFPlayerBottomBarData(),
    onTakePhoto: () -> Unit = {},
    onTakeVideo: () -> Unit = {},
    onVideoExpand: () -> Unit = {},
    onClickMuteButton: () -> Unit = {},
) {

    // Filling the height and centring vertically puts the button column in the middle of the side,
    // with 18.sdp of space before it and 45.sdp after it.
    Row(
        Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(18.sdp))
        Column {
            // The caller's modifier goes on each of the three rows, not on the outer Row, so any
            // padding or size it carries repeats per row.
            Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
                // The label slot has a fixed 300.sdp width and is end-aligned, so labels of any
                // length sit against their button and all three buttons line up in one column.
                Row(Modifier.width(300.sdp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The record row shows a label only while showVideo is true.
                    if(data.showVideo) {
                        // The timer stays here unless a success tip exists and showPhoto is false,
                        // in which case the tip takes its place. For example, showVideo=true,
                        // successTip="Saved", showPhoto=false puts the tip beside the record
                        // button. With showPhoto=true the tip moves to the photo row, and the
                        // timer, if timeStr is set, stays here.
                        if (data.successTip == null || data.showPhoto){
                            if(data.timeStr != null) {
                                RecordTimeLabel(
                                    data.timeStr,
                                    data.showRedPot
                                )
                            }
                        } else {
                            SuccessLabel(data.successTip)
                        }
                    }
                }

                Spacer(Modifier.width(18.sdp))
                Image(
                    painter = painterResource(id = R.drawable.sm_tf_take_video),
                    contentDescription = "video",
                    modifier = Modifier
                        .clickableWithoutIndication(onClick = onTakeVideo)
                        .padding(10.sdp)
                        .size(62.sdp)
                )
            }
            Spacer(Modifier.height(20.sdp))
            Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
                Row(Modifier.width(300.sdp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This is the other half of the rule above: the tip shows beside the photo
                    // button only when showPhoto is true, and showVideo is not checked.
                    if (data.successTip != null && data.showPhoto) {
                        SuccessLabel(data.successTip)
                    }
                }
                Spacer(Modifier.width(18.sdp))
                Image(
                    painter = painterResource(id = R.drawable.sm_tf_take_photo),
                    contentDescription = "image",
                    modifier = Modifier
                        .clickableWithoutIndication(onClick = onTakePhoto)
                        .padding(10.sdp)
                        .size(62.sdp)
                )
            }
            Spacer(Modifier.height(20.sdp))
            Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
                // The slot stays empty and exists only so the mute button keeps the same
                // horizontal position as the two buttons above it.
                Row(Modifier.width(300.sdp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                }
                Spacer(Modifier.width(18.sdp))
                // When mute is false the open-voice icon shows, and when it is true the
                // closed-voice icon shows. Tapping only calls onClickMuteButton; the icon changes
                // only when new data arrives.
                Image(
                    painter = painterResource(id = if (!data.mute) IotR.drawable.portrait_live_voice_open else IotR.drawable.portrait_live_voice_close),
                    contentDescription = "mute",
                    modifier = Modifier
                        .clickableWithoutIndication(onClick = onClickMuteButton)
                        .padding(10.sdp)
                        .size(62.sdp)
                )
            }
        }
        Spacer(Modifier.width(45.sdp))
    }
}
/**
 * Portrait layout of the same controls in one horizontal row. The buttons are 44.sdp with 15.sdp
 * padding, and this form adds a speed label and a fullscreen button.
 */
@Composable
fun TFPlayerBottomBar(
    modifier: Modifier,
    data: TFPlayerBottomBarData = TFPlayerBottomBarData(),
    onTakePhoto: () -> Unit = {},
    onTakeVideo: () -> Unit = {},
    onVideoExpand: () -> Unit = {},
    onClickMuteButton: () -> Unit = {},
    onSpeedLabelClick: () -> Unit = {},
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(id = R.drawable.sm_tf_take_photo),
            contentDescription = "image",
            modifier = Modifier
                .clickableWithoutIndication(onClick = onTakePhoto)
                .padding(15.sdp)
                .size(44.sdp)
        )
        Image(
            painter = painterResource(id = R.drawable.sm_tf_take_video),
            contentDescription = "video",
            modifier = Modifier
                .clickableWithoutIndication(onClick = onTakeVideo)
                .padding(15.sdp)
                .size(44.sdp)
        )

        // weight(1f) gives the label slot all the width left over after the fixed buttons and
        // text, and centres the label there. A success tip takes priority over the timer, and the
        // slot is empty when both are null. Unlike the landscape form, showVideo and showPhoto are
        // not consulted.
        Row(Modifier.weight(1f), horizontalArrangement = Arrangement.Center) {
            if (data.successTip != null) {
                SuccessLabel(data.successTip)
            } else  if(data.timeStr != null) {
                RecordTimeLabel(
                    data.timeStr,
                    data.showRedPot
                )
            }
        }
        // The speed text is built from data.speed. Tapping it only calls onSpeedLabelClick, and
        // the text changes only when the caller supplies new data.
        val speedStr = getSpeedStr(data.speed)
        // The generous 20.sdp padding enlarges the tap area around the short speed text.
        Text(
            text = speedStr,
            modifier = Modifier
                .clickableWithoutIndication(onClick = onSpeedLabelClick)
                .padding(20.sdp)
                .align(Alignment.CenterVertically),
            fontSize = 24.stu,
            style = TextStyle(
                color = Color.White,
            ),
        )
        Image(
            painter = painterResource(id = if (!data.mute) IotR.drawable.portrait_live_voice_open else IotR.drawable.portrait_live_voice_close),
            contentDescription = "mute",
            modifier = Modifier
                .clickableWithoutIndication(onClick = onClickMuteButton)
                .padding(15.sdp)
                .size(44.sdp)
        )
        // The only entry point for onVideoExpand from the portrait bar.
        Image(
            painter = painterResource(id = R.drawable.common_fullscreen),
            contentDescription = "expand",
            modifier = Modifier
                .clickableWithoutIndication(onClick = onVideoExpand)
                .padding(15.sdp)
                .size(44.sdp)
        )
    }
}

// Pill-shaped translucent background shared by the labels
private val borderBg = Modifier
    .border(
        2.sdp,
        Color(0x4CFFFFFF),
        RoundedCornerShape(50)
    )
    .background(Color(0x4C000000), RoundedCornerShape(50))
    .padding(vertical = 10.sdp)

/**
 * A pill label showing a time string, with a red dot when showRedDot is true.
 */
@Composable
private fun RecordTimeLabel(label: String, showRedDot: Boolean) {
    val viewHeight = 20.sdp
    Row(modifier = borderBg, verticalAlignment = Alignment.CenterVertically) {
        Spacer(modifier = Modifier.width(22.sdp))
        // The dot is 10.sdp, but the placeholder is only 5.sdp, so the text sits 5.sdp further
        // left when the dot is hidden.
        if (showRedDot) {
            Row(
                modifier = Modifier
                    .size(10.sdp)
                    .background(Color.Red, shape = CircleShape)
            ) {}
        } else {
            Row(modifier = Modifier.size(5.sdp)) { }
        }
        Spacer(modifier = Modifier.width(10.sdp))
        // Text is centred in a Box that wraps it; the pill's size comes from the text plus the
        // fixed 22.sdp side spacers.
        Box(modifier = Modifier, contentAlignment = Alignment.Center) {
            Text(
                modifier = Modifier.wrapContentHeight(),
                text = label,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 22.stu,
                    fontWeight = FontWeight.Normal
                )
            )
        }
        Spacer(modifier = Modifier.width(22.sdp))
    }
}
/**
 * A pill label made of a 25.sdp save icon, drawn by painting onto an empty Row, and a message. Its
 * spacing matches RecordTimeLabel, except that a 22.sdp gap separates the icon from the text.
 */
@Composable
private fun SuccessLabel(label: String) {
    val viewHeight = 20.sdp
    Row(modifier = borderBg, verticalAlignment = Alignment.CenterVertically) {
        Spacer(modifier = Modifier.width(22.sdp))
        Row(
            modifier = Modifier
                .size(25.sdp)
                .paint(painterResource(id = R.drawable.sm_tf_save_icon)),
            verticalAlignment = Alignment.Top
        ) { }
        Spacer(modifier = Modifier.width(22.sdp))
        Box(modifier = Modifier, contentAlignment = Alignment.Center) {
            Text(
                modifier = Modifier.wrapContentHeight(),
                text = label,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 22.stu,
                    fontWeight = FontWeight.Normal
                )
            )
        }
        Spacer(modifier = Modifier.width(22.sdp))
    }
}
/**
 * Preview of the portrait bar over verticalGradientBottomDarkTopLight, so the white text and icons
 * show up.
 */
@Preview
@Composable
fun PreviewTFPlayerBottomBar() {
    Row(
        modifier = Modifier
            .background(brush = verticalGradientBottomDarkTopLight),
        verticalAlignment = Alignment.Bottom
    ) {
        // data is passed positionally, and the timer shows because successTip is left null.
        TFPlayerBottomBar(modifier = Modifier.padding(16.sdp), TFPlayerBottomBarData(timeStr = "00:11:22", showRedPot = true))
    }

}
