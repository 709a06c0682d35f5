/*
 * Draws a 265×160 sdp clickable card for one device, built from the "picUrl" and "nickName" fields
 * of the JSONObject plus an optional local image path. The Box stacks two children: first a
 * background image, then a ConstraintLayout overlay that places the name near the top and a play
 * icon in the center. Tapping anywhere on the card calls play, so the caller decides what playing
 * means.
 */
package com.fenberix.main

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.util.ImageLoadUtil

val TAG = "PopupDeviceItem"
@Composable
fun PopupDeviceItem(device: JSONObject, localUrl: String?, play: () ->Unit) {
    Box(modifier = Modifier
        .padding(horizontal = 10.sdp)
        .height(160.sdp)
        .width(265.sdp).clickable {
            // The click is on the outer Box, so taps on the image, the name or the play icon all
            // reach play.
            play.invoke()
        },
        contentAlignment = Alignment.TopStart,
        ) {
        // The default camera drawable is used only when picUrl is missing and localUrl is null or
        // empty. A picUrl that is present but empty still goes to the AsyncImage branch.
        if (device.getString("picUrl") == null && TextUtils.isEmpty(localUrl)) {
            Image(painter = painterResource(id = com.fenberix.main.R.drawable.camera_default),
                contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Inside)
        } else {
            // A non-empty localUrl wins over picUrl. For example, localUrl "a.jpg" with any picUrl
            // loads "a.jpg". The "" fallback only satisfies the type, since this branch needs one
            // of the two to be set.
            AsyncImage(
                model = if (TextUtils.isEmpty(localUrl)) device.getString("picUrl") ?: "" else localUrl,
                contentDescription = null,
                imageLoader = ImageLoadUtil.imageLoader,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(id = com.fenberix.main.R.drawable.camera_default),
                 contentScale = ContentScale.Inside
            )
        }
        // Declared after the background image, so the Box draws it on top.
        ConstraintLayout(
            modifier = Modifier.fillMaxSize()
        ) {
            val (txt, bg) = createRefs()
            // A missing nickName shows as empty text. Long names stop at two lines with an
            // ellipsis.
            Text(text = device.getString("nickName") ?: "",
                color = Color.White,
                fontSize = SMALL_FONT,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            modifier = Modifier.constrainAs(txt) {
                start.linkTo(parent.start, margin = 23.sdp)
                top.linkTo(parent.top, margin = 14.sdp)
                end.linkTo(parent.end, margin = 25.sdp)
            })
            Image(painter = painterResource(id = com.fenberix.main.R.drawable.small_play),
                contentDescription = null,
                modifier = Modifier
                    .width(30.sdp)
                    .height(30.sdp)
                    .constrainAs(bg) {
                        // Centers the 30×30 sdp icon on the whole card, no matter how long the
                        // name is.
                        centerVerticallyTo(parent)
                        centerHorizontallyTo(parent)
                    })
        }
    }
}
