/*
 * Draws one row of a video player's top bar: a back icon, the device name on a single line, and an
 * optional download image on the right. The bar keeps no state of its own. Each tap goes straight
 * to the callback the caller passed in, and what it shows comes only from the parameters. A
 * preview renders it with a very long name.
 */
package com.fenberix.main.videoplay.view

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
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.main.R

@Composable
fun PlayerTopBar(
    modifier: Modifier = Modifier,
    deviceName: String = "",
    portrait: Boolean = true,
    hideRightButton: Boolean = false,
    onBackClicked: () -> Unit = {},
    onDownloadClick: () -> Unit = {},
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The clickable modifier comes after the end padding, so the tapped area covers only the
        // inner part of the 48 box, not the 8 padding strip.
        Icon(
            imageVector = Icons.Filled.ArrowBackIos,
            contentDescription = "back",
            modifier = Modifier
                .size(getSdp(48))
                .padding(end = getSdp(8))
                .clickable { onBackClicked() },
            tint = Color.White
        )
        // The name shares the leftover width with the spacer below by weight. It gets 1 of 1.2
        // parts, about 83 percent, and the spacer gets about 17 percent. Longer names are cut to
        // one line and end in an ellipsis.
        Text(
            text = deviceName,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            fontSize = getStu(24),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = Color.White,
            ),
        )
        Spacer(modifier = Modifier.weight(0.2f))
        // When hidden, the Box is not composed at all. The name and spacer then split the width
        // the button would have taken.
        if (!hideRightButton) {
            Box(
                modifier = Modifier
                    .padding(start = getSdp(20), end = getSdp(28))
                    .clickable { onDownloadClick() },
                contentAlignment = Alignment.TopStart,
            ) {
                // Portrait picks the first drawable and landscape the second. Because padding
                // comes before clickable, only the 44 image area responds to taps.
                Image(painter = painterResource(if (portrait) R.drawable.sm_event_player_download else R.drawable.sm_event_player_download2),
                    contentDescription = "",
                    modifier = Modifier
                        .size(getSdp(44))
                )
            }
        }
    }
}

@Preview
@Composable
fun PreviewPlayerTopBar() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The long name fills the row so the preview shows the ellipsis cut-off.
        PlayerTopBar(
            modifier = Modifier.padding(getSdp(16)),
            deviceName = "asjdflaksjdfklajsdfkljasdklfjasdfjasdkjfslasjdflaksjdfklajsdfkljasdklfjasdfjasdkjfsl",
            hideRightButton = false
        )
    }
}
