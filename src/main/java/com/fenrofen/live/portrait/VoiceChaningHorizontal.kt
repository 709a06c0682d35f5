/*
 * Draws a landscape voice-changing picker: a fixed label box with an icon and caption, then a
 * strip with one tappable option for each VOICE_CHANGING_INTERCOM_STATUS value. It keeps no state
 * of its own. The caller passes the current status in and receives the tapped value through
 * select, so the highlight only moves once the caller recomposes with the new status.
 * VoiceChaningHorizontal builds the layout, and VoiceHorizontalChangingItem styles each option by
 * comparing it with the current status.
 */
package com.fenrofen.live.portrait

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.clickableWithoutIndication

@Composable
fun VoiceChaningHorizontal(
    modifier: Modifier,
    voiceChangingStatus: FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS,
    select: (FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Label box of fixed size. Its border colour is the same one used as the option strip's
        // background, so the two read as one control.
        Box(
            modifier = Modifier
                .width(214.sdp)
                .height(80.sdp)
                .border(
                    BorderStroke(5.sdp, color = Color(0xff5f5f76)),
                    shape = RoundedCornerShape(30.sdp)
                )
                .background(
                    color = Color(0xff24232d),
                    shape = RoundedCornerShape(30.sdp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(id = R.drawable.fenrofen_voice_horizontal),
                    contentDescription = null,
                    modifier = Modifier
                        .width(38.sdp)
                        .height(35.sdp)
                )
                Spacer(modifier = Modifier.width(14.sdp))
                Text(
                    text = stringResource(id = R.string.fenrofen_voice_chaning),
                    fontSize = 14.sp,
                    color = Color.White
                )
            }
        }
        Spacer(Modifier.width(5.sdp))
        // The 80.sdp height matches the label box, and each item fills it exactly: 70.sdp plus
        // 5.sdp padding above and below. Padding comes before width, so the 10.sdp gap lies
        // outside the coloured 410.sdp strip.
        Row(
            modifier = Modifier
                .padding(start = 10.sdp)
                .width(410.sdp)
                .height(80.sdp)
                .background(
                    color = Color(0xff5f5f76),
                    shape = RoundedCornerShape(30.sdp)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Options follow the enum's declaration order. Every value gets an item, so a new
            // constant shows up here with no further change, as long as it fits the strip at
            // 140.sdp per item (130.sdp plus 5.sdp padding on each side).
            FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS.values().forEach {
                VoiceHorizontalChangingItem(
                    modifier = Modifier.padding(5.sdp),
                    currentSelectVoiceChangingStatus = voiceChangingStatus,
                    item = it,
                    select = {
                        select(it)
                    }
                )
            }
        }
    }
}

/**
 * 横屏切换语音支持按钮
 */
@Composable
fun VoiceHorizontalChangingItem(
    modifier: Modifier,
    currentSelectVoiceChangingStatus: FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS,
    item: FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS,
    select: () -> Unit
) {
    // The caller's modifier, which carries the padding, is applied first, so the white highlight
    // and the tap area cover only the inner 130 by 70.sdp.
    Box(
        modifier = modifier
            .height(70.sdp)
            .width(130.sdp)
            .let {
                if (currentSelectVoiceChangingStatus == item){
                    it.background(
                        color = Color.White,
                        shape = RoundedCornerShape(30.sdp)
                    )
                } else {
                    it
                }
            }
            .clickableWithoutIndication {
                select()
            },
        contentAlignment = Alignment.Center
    ) {
        // The label is the enum's status text used as it is, not a string resource. Its colour
        // flips with the highlight so it stays readable on the white background.
        Text(
            text = item.status,
            color = if (currentSelectVoiceChangingStatus == item) {
                Color(0xFF505065)
            } else {
                Color(0xffffffff)
            },
            fontSize = 14.sp
        )
    }
}
