/*
 * Draws the paused-video placeholder: a grey box of the caller's height holding a snapshot, with a
 * semi-transparent play button centred on top. The snapshot comes from the arguments alone, so the
 * caller owns all state and a new bitmap or URL simply recomposes the box. Tapping the button is
 * the only input handled here, and it calls play.
 */
package com.fenberix.player.biz

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.util.ImageLoadUtil

/**
 * Declared at top level, so it is visible across the package under this plain name.
 */
val TAG = "DevicePause"

@Composable
fun DevicePause(
    modifier: Modifier = Modifier,
    videoHeight: Dp,
    isStartUpCloudStartUp: Boolean = false,
    play: () -> Unit,
    fullScreen: () -> Unit,
    bitmap: Bitmap? = null,
    remoteImageUrl: String? = null,
    localImageUrl: String? = null
) {
    // The grey background shows wherever no image pixels are drawn, such as while the async image
    // has not loaded yet.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .height(videoHeight)
            .background(Color(0xFF878787))
    ) {
        val (play_ref, loading, default_image_ref, fullscreen, start_up) = createRefs()
        // Default picture when there is no snapshot; otherwise the bitmap, then the local URL before the remote one
        if (bitmap == null && remoteImageUrl == null && localImageUrl == null) {
            // An empty constrainAs block adds no constraints, so the image sits at the layout's
            // top start; fillMaxSize then makes it cover the whole box, and Crop fills it by
            // trimming overflow.
            Image(
                painter = painterResource(id = R.drawable.camera_default),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(default_image_ref) {
                    }
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else if (bitmap != null) {
            // Uses the same sizing as the other branches, so changing the snapshot source never
            // moves the play button or resizes the box.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(default_image_ref) {
                    }
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // Reached only when bitmap is null and at least one URL is set, so the model is never
            // null: local "a" with remote "b" gives "a", and a null local gives "b".
            AsyncImage(
                model = localImageUrl ?: remoteImageUrl,
                contentDescription = null,
                imageLoader = ImageLoadUtil.getImageLoader(),
                modifier = Modifier
                    .constrainAs(default_image_ref) {
                    }
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // Declared after the snapshot, so it is drawn above it.
        Image(
            painter = painterResource(id = R.drawable.normal_play), contentDescription = null,
            modifier = Modifier
                .constrainAs(play_ref) {
                    centerVerticallyTo(parent)
                    centerHorizontallyTo(parent)
                }
                .alpha(0.7f)
                .width(getSdp(70))
                .height(getSdp(70))
                .clickableWithoutIndication {
                    // Only taps on the icon start playback; taps elsewhere in the box do nothing.
                    play.invoke()
                }
        )
    }
}
