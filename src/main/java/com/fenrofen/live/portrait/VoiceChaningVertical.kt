/*
 * Draws a vertical voice-changing picker: a white tile with an icon and label sits at the bottom,
 * and a dark column above it holds one tappable row per VOICE_CHANGING_INTERCOM_STATUS constant.
 * Neither composable keeps any state. The current status comes in as a parameter, and each tap
 * only reports a constant through the select callbacks. The highlight moves only after the caller
 * recomposes with a new voiceChangingStatus.
 */
package com.fenrofen.live.portrait

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.constraintlayout.compose.ConstraintLayout
import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.clickableWithoutIndication

@Composable
fun VoiceChaningVertical(
    modifier: Modifier,
    voiceChangingStatus: FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS,
    select: (FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS) -> Unit
) {
    ConstraintLayout(
        modifier = modifier.width(110.sdp)
    ) {
        // The header is pinned to the parent's bottom and the list's bottom is linked to the
        // header's top with an 8 sdp margin, so the list stacks upward from the tile.
        val (header, list) = createRefs()
        Box(modifier = Modifier
            .width(110.sdp)
            .height(110.sdp)
            .border(BorderStroke(3.sdp, Color(0xFF3A3A4A)), RoundedCornerShape(10.sdp))
            .background(Color.White, RoundedCornerShape(10.sdp))
            .constrainAs(header) {
                bottom.linkTo(parent.bottom)
            }, contentAlignment = Alignment.Center) {
            Column {
                Image(
                    painter = painterResource(id = R.drawable.fenrofen_voice_vertical),
                    contentDescription = null,
                    modifier = Modifier
                        .width(42.sdp)
                        .height(39.sdp)
                )
                Spacer(modifier = Modifier.height(8.sdp))
                Text(
                    text = stringResource(id = R.string.fenrofen_voice_chaning),
                    color = Color(0xFF7A40F5),
                    fontSize = 10.sp
                )
            }
        }
        Column(
            modifier = Modifier
                .width(110.sdp)
                .height(173.sdp)
                .constrainAs(list) {
                    bottom.linkTo(header.top, margin = 8.sdp)
                }
                .background(Color(0xFF5F5F76), RoundedCornerShape(10.sdp))
        ) {
            // Rows follow the enum's declaration order, and weight(1f) splits the column's 173 sdp
            // evenly; with 4 constants, for example, each row gets about 43 sdp.
            FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS.values().forEach {
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    VoiceVerticalChangingItem(
                        Modifier.padding(5.sdp),
                        voiceChangingStatus,
                        it
                    ) {
                        // Here it is the forEach element, so each row reports its own constant
                        // rather than the currently selected one.
                        select.invoke(it)
                    }
                }
            }
        }
    }
}

@Composable
fun VoiceVerticalChangingItem(
    modifier: Modifier,
    currentSelectVoiceChangingStatus: FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS,
    item: FenrofenLivePlayerViewModel.VOICE_CHANGING_INTERCOM_STATUS,
    select: () -> Unit
) {
    var _modifier = modifier
        .height(55.sdp)
        .width(101.sdp)

    // The dark background is added only when this row's constant equals the current status, so at
    // most one row is highlighted.
    if (currentSelectVoiceChangingStatus == item)_modifier = _modifier.background(
        Color(0xFF3A3A4A),
        RoundedCornerShape(10.sdp)
    )

    // The click is chained after the caller's padding and the size, so the tap area is the 101 by
    // 55 sdp box inside that padding, with no indication effect.
    _modifier = _modifier.clickableWithoutIndication {
        select.invoke()
    }
    Box(modifier = _modifier, contentAlignment = Alignment.Center) {
        // The label is the constant's status value, not a string resource.
        Text(
            text = item.status,
            color = Color.White,
            fontSize = 10.sp
        )
    }
}
