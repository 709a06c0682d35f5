/*
 * Draws one tappable menu entry: a fixed-size image above a white caption, where a tap anywhere in
 * the column runs the caller's action.
 */
package com.fenrofen.live.landscape

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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

import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MENU_SMALL_FONT

/**
 * The imageId value must be a drawable resource id, because it goes to painterResource; a null
 * colorFilter leaves the image untinted.
 */
@Composable
fun BottomMenu(
    imageId: Int,
    width: Dp,
    height: Dp,
    name: String,
    colorFilter: ColorFilter? = null,
    action: () -> Unit){
    // The click sits on the whole Column, so taps on the caption or the spacer trigger the action
    // too.
    Column(modifier = Modifier
        .clickable(
            interactionSource = MutableInteractionSource(),
            indication = null) {
            action()
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        Box(contentAlignment = Alignment.TopStart) {
            // ContentScale.FillBounds stretches the image to exactly width by height, ignoring its
            // aspect ratio.
            Image(
                painter = painterResource(id = imageId),
                contentDescription = null,
                modifier = Modifier
                    .width(width)
                    .height(height),
                contentScale = ContentScale.FillBounds,
                colorFilter = colorFilter
            )
        }
        Spacer(modifier = Modifier.height(10.sdp))
        // The caption stays white whatever colorFilter tints the image.
        Text(text = name,
            color = Color.White,
            fontSize = MENU_SMALL_FONT
        )
    }
}
