/*
 * Two composables draw a tappable tile with an icon centred above a text label and pass each tap
 * to the caller's action lambda. They share the same column layout and differ in icon size, gap,
 * label colour and font. LiveMoreItem also makes its modifier optional and scales its icon with
 * ContentScale.Inside.
 */
package com.fenrofen.live.core

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication

@Composable
fun LiveMenuItem(
    modifier: Modifier,
    @DrawableRes drawableId: Int,
    itemName: String,
    action: () -> Unit
) {
    // The caller's modifier comes first, so its size and padding also bound the clickable area.
    Column(
        modifier = modifier
            .clickableWithoutIndication {
                action()
            },

        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription makes accessibility services skip the icon, so the label text
        // alone describes the tile.
        Image(
            painter = painterResource(id = drawableId),
            contentDescription = null,
            modifier = Modifier.size(48.sdp)
        )
        Spacer(modifier = Modifier.height(16.sdp))
        Text(
            text = itemName,
            color = Color(0xFF9B9DB1),
            fontSize = MENU_SMALL_FONT
        )
    }
}

@Composable
fun LiveMoreItem(
    modifier: Modifier = Modifier,
    @DrawableRes drawableId: Int,
    itemName: String,
    action: () -> Unit
) {
    Column(
        modifier = modifier
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null
            ) {
                action()
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = drawableId),
            contentDescription = null,
            modifier = Modifier.size(33.sdp),
            contentScale = ContentScale.Inside
        )
        Spacer(modifier = Modifier.height(11.sdp))
        Text(
            text = itemName,
            color = Color.White,
            fontSize = SMALL_FONT
        )
    }
}
