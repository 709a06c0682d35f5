/*
 * Shows the landscape paused state of a live player: a black full-screen ConstraintLayout with a
 * background image, a centred play button and an optional save-success tip. The background is
 * chosen in priority order: a snapshot bitmap, then a local or remote image url, and otherwise the
 * default camera drawable. Tapping the play button calls `play`. The tip appears while the view
 * model's `showRecordSaveSuccessTip` state is true.
 */
package com.fenberix.player.biz.live.landscape

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.util.ImageLoadUtil
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.core.SuccessTip

@Composable
fun LandDevicePause(
    modifier: Modifier = Modifier,
    play: () -> Unit,
    back: () -> Unit,
    bitmap: Bitmap? = null,
    remoteImageUrl: String? = null,
    localImageUrl: String? = null,
    viewModel: LivePlayerViewModel,
){
    ConstraintLayout(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFF000000))
    ){
        // `collectAsState` subscribes to the flow, so a change to the flag recomposes this layout
        // and the tip shows or hides on its own.
        val showTip = viewModel.showRecordSaveSuccessTip.collectAsState()
        // The `bg` reference gets an empty constraint block below, so the background relies on
        // `fillMaxSize` alone. Only `playRef` and `tip` are positioned against the parent.
        val (playRef,bg,tip) = createRefs()
        // No snapshot or image url: show the default camera image
        if(bitmap==null && remoteImageUrl==null && localImageUrl==null){
            Image(
                painter= painterResource(id = R.drawable.camera_default),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(bg) {

                    }
                    .fillMaxSize(),
                contentScale = ContentScale.FillHeight
            )

        }else if(bitmap!=null){
            // Reached whenever `bitmap` is non-null, so a snapshot wins even if urls are also
            // given.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(bg) {

                    }
                    .fillMaxSize(),
                contentScale = ContentScale.FillHeight
            )

        }else{
            // Prefers the local url over the remote one; with local null and a remote url set, the
            // remote image is loaded. The placeholder loads `localImageUrl` separately, so when a
            // local url exists it shows that same image.
            AsyncImage(
                model = localImageUrl ?: remoteImageUrl,
                contentDescription = null,
                imageLoader = ImageLoadUtil.getImageLoader(),
                modifier = Modifier
                    .constrainAs(bg) {

                    }
                    .fillMaxSize(),
                contentScale = ContentScale.FillHeight,
                placeholder = rememberAsyncImagePainter(model = localImageUrl),
            )
        }

        // Declared after the background so it draws on top; it is 120 sdp square and 70% opaque,
        // and clicks show no ripple.
        Image(
            painter = painterResource(id = R.drawable.normal_play),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(playRef) {
                    centerVerticallyTo(parent)
                    centerHorizontallyTo(parent)
                }
                .clickableWithoutIndication { play() }
                .size(120.sdp)
                .alpha(0.7f)
        )

        // The tip is centred horizontally and placed 110 sdp below the top, so it never covers the
        // centred play button.
        if(showTip.value){
            SuccessTip(
                modifier = Modifier.constrainAs(tip) {
                    centerHorizontallyTo(parent)
                    top.linkTo(parent.top, margin = 110.sdp)
                },
                successTip = stringResource(id = R.string.live_record_save_album_tip)
            )
        }
    }
}
