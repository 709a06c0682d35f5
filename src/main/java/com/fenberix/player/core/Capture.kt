/*
 * Draws a captured bitmap as a tappable thumbnail with a white 2.dp border and 12.sdp rounded
 * corners, and calls the supplied callback when it is tapped.
 */
package com.fenberix.player.core

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.sdp

@Composable
fun PreviewCapture(modifier: Modifier, bitmap: Bitmap?, previewCapture: () -> Unit) {
    // Clipping after the border keeps the click ripple and the image inside the same rounded shape
    // that the border outlines.
    Box(
        modifier
            .border(BorderStroke(2.dp, Color.White), RoundedCornerShape(12.sdp))
            .clip(RoundedCornerShape(12.sdp))
            .clickable {
                previewCapture()
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Crop fills the box and cuts off whatever overflows. The bitmap must be non-null here,
        // because the !! throws when it is null.
        Image(
            bitmap = bitmap?.asImageBitmap()!!,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
