/*
 * Renders the paused state of a video area as a fixed-height gray box with a cropped preview image
 * and a semi-transparent play button centred on top. The preview source is picked by priority: a
 * supplied bitmap first, then the local URL, then the remote URL loaded through the shared image
 * loader. When no source is given, a bundled default picture is shown instead. Tapping the button
 * only forwards to the play callback, so the caller decides what playback does.
 */
package com.fenrofen.live.portrait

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
import com.fenberix.lib.Logger

/**
 * Tag for the preview-source log line below; it is a public top-level value in this package.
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
    localImageUrl: String? = null,
) {
    // Width follows the parent and height is fixed to videoHeight, so every crop-scaled preview
    // fills exactly that box; the gray shows wherever the image draws nothing.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .height(videoHeight)
            .background(
                Color(0xFF878787)
            )
    ) {
        val (controlRef, imageRef, preRef, fullScreenRef, cloudRef) = createRefs()
        //图片展示

        Logger.info(
            TAG,
            "devicePause:remoteUrl:${remoteImageUrl}:localImageUrl:${localImageUrl}:${bitmap}"
        )

        // 无图片时显示默认图
        if (bitmap == null && remoteImageUrl == null && localImageUrl == null) {
            // Reached only when all three sources are null; if any one of them is set, this branch
            // is skipped.
            Image(
                painter = painterResource(R.drawable.camera_default),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(preRef) {
                    }
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else if (bitmap != null) {
            // A bitmap wins even when URLs are also passed.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(preRef) {
                    }
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // With both URLs set, only localImageUrl is loaded; remoteImageUrl is used only when
            // the local one is null.
            AsyncImage(
                model = localImageUrl ?: remoteImageUrl,
                contentDescription = null,
                imageLoader = ImageLoadUtil.getImageLoader(),
                modifier = Modifier
                    .constrainAs(preRef) {
                    }
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        //播放按钮
        Image(
            painter = painterResource(R.drawable.normal_play),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(controlRef) {
                    // Centring on both axes keeps the button in the middle of the videoHeight box.
                    centerVerticallyTo(parent)
                    centerHorizontallyTo(parent)
                }
                .alpha(0.7f)
                .width(getSdp(70))
                .height(getSdp(70))
                .clickableWithoutIndication {
                    // The tap shows no ripple and just calls play.
                    play()
                })
    }
}
