/*
 * Draws a square device icon: a bundled drawable when the url is empty, otherwise Coil's
 * AsyncImage through the shared loader. A failed load falls back to that drawable and is logged.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.fenberix.core.extension.sdp
import com.fenberix.core.util.ImageLoadUtil
import com.fenberix.lib.Logger
import com.fenberix.msg.R

@Composable
fun DeviceIndicatorImage(url: String, iconSize: Dp = 26.sdp) {

    // Only an exactly empty url skips loading; a blank url still goes to AsyncImage.
    if (url.isEmpty()) {
        Image(
            painter = painterResource(id = R.drawable.sm_alert_msg_camera_indicator1),
            contentDescription = null,
            modifier = Modifier.size(iconSize, iconSize)
        )
    } else {
        // Keyed on url, so recompositions reuse one callback, and a new url rebuilds it to log the
        // current value.
        val error = remember(url) {
            { error: AsyncImagePainter.State.Error ->
                Logger.info(logTag + " DeviceIndicatorImage, url=$url state=${error.result.throwable}")
            }
        }
        // FillBounds stretches the image to fill iconSize by iconSize, e.g. 26.sdp square,
        // ignoring aspect ratio.
        AsyncImage(
            model = url,
            error = painterResource(id = R.drawable.sm_alert_msg_camera_indicator1),
            modifier= Modifier.size(iconSize),
            imageLoader = ImageLoadUtil.getImageLoader(),
            onError = error,
            contentScale = ContentScale.FillBounds,
            contentDescription = ""
        )
    }
}
