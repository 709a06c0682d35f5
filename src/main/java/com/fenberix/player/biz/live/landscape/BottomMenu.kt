/*
 * Draws one tappable item for the landscape bottom menu: a fixed-size icon above a white caption.
 * The whole column is a single click target that runs action.
 */
package com.fenberix.player.biz.live.landscape

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.MENU_SMALL_FONT

@Composable
fun BottomMenu(
    @DrawableRes imageId: Int,
    width: Dp,
    height: Dp,
    name: String,
    colorFilter: ColorFilter? = null,
    action: () -> Unit
) {
    // A null indication means a tap shows no ripple or other visual feedback.
    Column(
        modifier = Modifier
            .clickable(
                MutableInteractionSource(),
                null,
                onClick = action
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box {
            // colorFilter defaults to null, which draws the drawable in its own colours; passing
            // one tints it.
            Image(
                painterResource(id = imageId),
                null,
                modifier = Modifier
                    .width(width)
                    .height(height),
                contentScale = ContentScale.FillBounds,
                colorFilter = colorFilter
            )
        }
        // Gap between icon and caption, sized through getSdp.
        Spacer(modifier = Modifier.height(getSdp(10)))
        Text(text = name, fontSize = MENU_SMALL_FONT, color = Color.White)
    }
}
