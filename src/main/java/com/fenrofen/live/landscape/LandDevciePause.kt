/*
 * Draws the paused screen of the landscape live player. It is a black, full-screen
 * ConstraintLayout that stacks a cover image, a play button in the centre and, when the player
 * state asks for it, a tip saying a recording was saved. The cover comes from the in-memory bitmap
 * if one is passed. Otherwise it loads the local or remote image URL through the shared
 * ImageLoadUtil loader, and if neither is set it shows a bundled default drawable. Tapping the
 * play button calls the caller's play callback.
 */
package com.fenrofen.live.landscape

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.SuccessTip
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.util.ImageLoadUtil

@Composable
fun LandDevicePause(
    modifier: Modifier = Modifier,
    uiPlayerState: FenrofenLivePlayerViewModel.UIPlayerState,
    play: () -> Unit,
    back: () -> Unit,
    bitmap: Bitmap? = null,
    remoteImageUrl: String? = null,
    localImageUrl: String? = null
) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        val showRecordSaveSuccessTip = uiPlayerState.showRecordSaveSuccessTip
        // The image ref gets an empty constraint block, so fillMaxSize alone makes the cover fill
        // the layout.
        val (playRef, imageRef, successRef) = createRefs()

        /**bitmap > 本地封面 > 远端封面 > default 优先级*/
        //相机封面
        when {
            bitmap != null -> {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(imageRef) { }
                        .fillMaxSize(),
                    contentScale = ContentScale.FillHeight
                )
            }

            // This branch is reached only when bitmap is null, so the default drawable appears
            // only when both URLs are also null; if even one URL is set, control falls to the else
            // branch.
            bitmap == null && remoteImageUrl == null && localImageUrl == null -> {
                Image(
                    painter = painterResource(id = R.drawable.camera_default),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(imageRef) { }
                        .fillMaxSize(),
                    contentScale = ContentScale.FillHeight
                )
            }

            else -> {
                // The local URL takes precedence over the remote one. The placeholder painter is
                // also built from the local URL, so when only the remote URL is set, the
                // placeholder's model is null.
                AsyncImage(
                    model = localImageUrl ?: remoteImageUrl,
                    contentDescription = null,
                    imageLoader = ImageLoadUtil.imageLoader,
                    modifier = Modifier
                        .constrainAs(imageRef) { }
                        .fillMaxSize(),
                    placeholder = rememberAsyncImagePainter(localImageUrl),
                    contentScale = ContentScale.FillHeight
                )

            }
        }


        // This is declared after the cover, so it draws on top of it, centred on both axes at 120
        // sdp and 70% opacity.
        Image(
            painter = painterResource(id = R.drawable.normal_play),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(playRef) {
                    centerVerticallyTo(parent)
                    centerHorizontallyTo(parent)
                }
                .clickableWithoutIndication {
                    play()
                }
                .size(120.getSdp())
                .alpha(0.7f)
        )


        // The flag was read from uiPlayerState at the top of the layout. The tip shows only while
        // it is true, centred horizontally and 110 sdp below the top edge.
        if (showRecordSaveSuccessTip) {
            SuccessTip(
                modifier = Modifier.constrainAs(successRef) {
                    centerHorizontallyTo(parent)
                    top.linkTo(parent.top, 110.getSdp())
                },
                successTip = stringResource(id = R.string.live_record_save_album_tip)
            )
        }


    }
}
