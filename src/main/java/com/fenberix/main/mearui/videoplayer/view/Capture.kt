/*
 * Draws a captured frame as a cropped thumbnail with a white rounded border and calls
 * previewCapture when it is tapped.
 */
package com.fenberix.main.mearui.videoplayer.view

import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.sdp

@Composable
fun PreviewCapture(modifier: Modifier, bitmap: Bitmap?, previewCapture: () -> Unit){
    // The border and the clip use the same 12-sdp corner radius; clickable comes after clip, so
    // the touch feedback is also bounded by the rounded shape.
    Box(
        modifier = modifier
            .border(BorderStroke(2.dp, Color.White), RoundedCornerShape(12.sdp))
            .clip(RoundedCornerShape(12.sdp))
            .clickable { previewCapture.invoke() }) {

        // The bitmap is asserted non-null here, so this must only be composed once a capture
        // exists.
        Image(
            bitmap!!.asImageBitmap(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
    }
}
