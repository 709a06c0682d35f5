/*
 * A stateless Compose tab bar for the playback page, with a clickable date label plus arrow on the
 * left and a clickable image pushed to the right edge. The caller supplies the date text, the
 * arrow direction and which image to show, and gets taps back through onDateSwitch and
 * onPageSwitch. Nothing changes on screen until the caller recomposes it with new values.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.fenberix.common.view.colorGray
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.main.R

@Composable
fun PlayPageTabBar(
    modifier: Modifier = Modifier,
    dateStr: String = "",
    tfCardChecked: Boolean = true,
    showDropDown:Boolean = true,
    onDateSwitch:() -> Unit = {}, //切换时间
    onPageSwitch:() -> Unit = {}, //切换事件页面
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The date text and the arrow form one tap target for onDateSwitch. Padding comes after
        // the click modifier, so the padded margin also responds.
        Row(
            modifier = Modifier
                .noIndicatorClickable(onClick = onDateSwitch)
                .padding(15.sdp),
            verticalAlignment = Alignment.Top
        ) {
            // The text centers itself even though the row aligns to Top. Its minimum width keeps
            // the arrow from moving when the date string is short or empty.
            Text(
                text = dateStr,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .defaultMinSize(minWidth = 128.sdp)
                    .padding(horizontal = 30.sdp),
                fontSize = BIG_TITLE_FONT,
            )
            // With showDropDown true the arrow points up; otherwise it points down.
            Icon(
                imageVector = if (showDropDown) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
                contentDescription = "",
                modifier = Modifier.padding(horizontal = 0.sdp),
                tint = colorGray
            )
        }
        // The weighted spacer takes the outer row's leftover width, so the image sits at the far
        // end.
        Spacer(Modifier.weight(1f))
        // tfCardChecked picks the card drawable, and false picks the cloud one. Here the click
        // modifier is last, so the padding around the 74 by 51 image does not trigger
        // onPageSwitch.
        Image(
            painter = painterResource(
                if (tfCardChecked) R.drawable.sm_event_card else R.drawable.sm_event_cloud
            ),
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 30.sdp, vertical = 18.sdp)
                .width(74.sdp)
                .height(51.sdp)
                .noIndicatorClickable(onClick = onPageSwitch),
        )
    }

}

@Preview
@Composable
fun PreviewPlayPageTabBar() {
    Column {
        // The defaults apply, so the preview shows the card image and an up arrow.
        PlayPageTabBar(
            modifier = Modifier.padding(16.sdp),
            dateStr = "今天 11-11"
        )
    }
}
