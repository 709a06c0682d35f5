/*
 * Draws a popup listing stream video qualities as tappable labels, with a downward arrow image
 * below the list. Tapping a label passes that quality to changeVideoQuality. The caller keeps the
 * selection and passes it back in as _currentVideoQuality, which recolors the matching label.
 * Labels are matched to the selection by their index field, not by object equality.
 */
package com.fenrofen.live.landscape

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.fenrofen.live.core.StreamVideoQuality
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.NORMAL_TITLE_FONT

@Composable
fun ShowResolutionMenus(
    modifier: Modifier,
    videoQualities: List<StreamVideoQuality>?,
    _currentVideoQuality: StreamVideoQuality,
    changeVideoQuality: (StreamVideoQuality) -> Unit
) {
    // rememberUpdatedState makes the color check read the latest selection passed in on each
    // recomposition.
    val currentVideoQuality =
        rememberUpdatedState(newValue = _currentVideoQuality)
    // The outer column fixes the popup width at 150 sdp and stacks the menu panel above the arrow,
    // both centered.
    Column(
        modifier = modifier
            .width(getSdp(150))
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(color = Color(0x96000000)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null list leaves the translucent panel empty; every entry gets 20 sdp of space
            // above it.
            videoQualities?.forEachIndexed { index, videoQuality ->
                Spacer(modifier = Modifier.height(getSdp(20)))
                // The entry whose index equals the current quality's index is drawn purple, and
                // every other entry white.
                Text(
                    modifier = Modifier.clickable {
                        changeVideoQuality(videoQuality)
                    },
                    text = videoQuality.qualityName,
                    color = if (videoQuality.index == currentVideoQuality.value.index) Color(
                        0xFF8251EC
                    ) else Color.White,
                    fontSize = NORMAL_TITLE_FONT
                )
                // The bottom spacer is added only after the last entry, so three qualities produce
                // four 20 sdp gaps.
                if (index == videoQualities.size - 1) {
                    Spacer(modifier = Modifier.height(getSdp(20)))
                }
            }
        }
        // The arrow is decorative, so it has no content description.
        Image(
            painter = painterResource(id = R.drawable.live_popup_arrow_down),
            contentDescription = null,
            modifier = Modifier
                .width(getSdp(35))
                .height(getSdp(22))
        )
    }
}
