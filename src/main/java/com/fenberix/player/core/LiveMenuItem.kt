/*
 * Two composables draw a tappable menu entry as an icon stacked over a horizontally centered
 * label, and both pass a tap straight to the caller's action without any press indication.
 * LiveMenuItem uses a 48 sdp icon, a 16 sdp gap and grey menu-size text. LiveMoreItem uses a 33
 * sdp icon, an 11 sdp gap and white small text.
 */
package com.fenberix.player.core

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
fun LiveMenuItem(modifier: Modifier, drawableId: Int, itemName: String, action: () -> Unit) {
    Column(
        modifier = modifier
            .clickableWithoutIndication { action() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The null content description keeps the icon out of accessibility services, so the label
        // below is the only description read.
        Image(
            painter = painterResource(id = drawableId),
            contentDescription = null,
            modifier = Modifier
                .size(48.sdp),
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
fun LiveMoreItem(modifier: Modifier = Modifier, drawableId: Int, itemName: String, action: () -> Unit) {
    // This source is passed to clickable together with indication = null, so a press shows no
    // ripple or highlight.
    val interactionSource = MutableInteractionSource()
    Column(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { action() }
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ContentScale.Inside shrinks a drawable larger than the 33 sdp box to fit it but never
        // enlarges a smaller one.
        Image(
            painter = painterResource(id = drawableId),
            contentDescription = null,
            modifier = Modifier
                .size(33.sdp),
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
