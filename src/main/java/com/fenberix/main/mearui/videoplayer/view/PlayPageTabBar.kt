/*
 * Draws a Compose header row with a tappable date label and arrow on the left and a tappable image
 * on the right, pushed apart by a weighted spacer. The caller owns all state: it passes the label
 * text and two flags, gets taps through two callbacks, and must recompose with new values for the
 * display to change. A preview renders it with a sample label.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.common.view.colorGray
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.BIG_TITLE_FONT

/**
 * Tapping never flips showDropDown or tfCardChecked here, so the caller has to update them in its
 * callbacks or the arrow and image stay unchanged.
 */
@Composable
fun PlayPageTabBar(
    modifier: Modifier = Modifier,
    dateStr: String = "",
    tfCardChecked: Boolean = true,
    showDropDown: Boolean = true,
    onDateSwitch: () -> Unit = {},
    onPageSwitch: () -> Unit = {}
) {
    Row(modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label and arrow form one tap target, and the padding after the clickable lies inside
        // it, so the 15-unit margin is tappable too.
        Row(modifier = Modifier.noIndicatorClickable {
            onDateSwitch.invoke()
        }.padding(getSdp(15)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The minimum width wraps the 30-unit side padding, so an empty dateStr still takes
            // 128 units and the arrow keeps its place.
            Text(text = dateStr,
                modifier = Modifier
                    .align(alignment = Alignment.CenterVertically)
                    .defaultMinSize(minWidth = getSdp(128))
                    .padding(horizontal = getSdp(30)),
                fontSize = BIG_TITLE_FONT
            )
            // The arrow points up while showDropDown is true and down otherwise.
            Icon(
                imageVector = if (showDropDown) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
                contentDescription = "",
                modifier = Modifier.padding(horizontal = getSdp(0)),
                tint = colorGray)
        }

        Spacer(modifier = Modifier.weight(1f))

        // True picks the card drawable and false picks the cloud one.
        Image(painter = painterResource(
            id = if (tfCardChecked) R.drawable.sm_event_card
            else R.drawable.sm_event_cloud
        ),
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = getSdp(30), vertical = getSdp(18))
                .width(width = getSdp(74))
                .height(height = getSdp(51))
                .noIndicatorClickable {
                    // The clickable comes after the padding and size, so only the 74 by 51 image
                    // area takes taps, not its margins.
                    onPageSwitch.invoke()
                }
        )
    }
}

@Preview
@Composable
fun PreviewPlayPageTabBar() {
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // The flags are left at their defaults here, so the preview shows the up arrow and the
        // card image.
        PlayPageTabBar(
            modifier = Modifier.padding(all = getSdp(16)),
            dateStr = "今天 11-11")
    }
}
