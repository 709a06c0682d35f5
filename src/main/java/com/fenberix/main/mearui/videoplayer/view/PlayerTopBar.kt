/*
 * Draws the top bar of a video player screen: a white back arrow, a single-line title and an
 * optional download button, all in one row. It holds no state. Taps are passed on to the caller's
 * lambdas, and the flags choose the download icon or hide the button.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIos
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.msg.R

/**
 * The caller's modifier sets the row's own size and padding. Both callbacks default to no-ops.
 */
@Composable
fun PlayerTopBar(
    modifier: Modifier,
    deviceName: String = "",
    portrait: Boolean = true,
    hideRightButton: Boolean = false,
    onBackClicked: () -> Unit = {},
    onDownloadClick: () -> Unit = {}
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The end padding sits inside the 48.sdp size and clickable comes after it, so the
        // tappable area is the inner 40 by 48 region.
        Icon(
            modifier = Modifier.size(48.sdp).padding(end = 8.sdp)
                .clickable { onBackClicked.invoke() },
            imageVector = Icons.Default.ArrowBackIos,
            contentDescription = "back",
            tint = Color.White
        )
        // weight(1f) gives the title the free width, so a long name is cut with an ellipsis on one
        // line.
        Text(
            modifier = Modifier.align(Alignment.CenterVertically).weight(1f),
            text = deviceName,
            fontSize = 24.stu,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(color = Color.White)
        )
        // Free width is split 1 to 0.2 with the title: with 120 free, the title gets 100 and this
        // gap 20.
        Spacer(modifier = Modifier.weight(0.2f))
        // When the button is hidden, the spacer still keeps a gap at the end of the row.
        if (!hideRightButton)
            Box(
                modifier = Modifier.padding(start = 20.sdp, end = 28.sdp)
                    .clickable { onDownloadClick.invoke() },
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(if (portrait) R.drawable.sm_event_player_download else R.drawable.sm_event_player_download2),
                    contentDescription = "",
                    modifier = Modifier.size(44.sdp)
                )
            }
    }
}

@Preview
@Composable
fun PreviewPlayerTopBar() {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // Other arguments take their defaults, so the preview shows the portrait download icon
        // after a cut-off title.
        PlayerTopBar(
            modifier = Modifier.padding(16.sdp),
            deviceName = "asjdflaksjdfklajsdfkljasdklfjasdfjasdkjfslasjdflaksjdfklajsdfkljasdklfjasdfjasdkjfsl"
        )
    }
}
