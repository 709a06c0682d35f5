/*
 * Shows, on a full black screen, the image at the injected uri, loaded through the content
 * resolver and scaled to the screen width. The activity closes on any tap, on a missing uri, or on
 * an image that cannot be opened or decoded.
 */
package com.fenberix.player.core

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.ui.AcmeStatusBar

class CapturePreviewActivity : ComponentActivity() {
    // Filled from the "uri" intent extra by the ARouter injector
    @JvmField
    var uri: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before the null check, because it is what fills uri from the intent
        // extras.
        ARouter.getInstance().inject(this)
        // finish() does not return from onCreate, so setContent still runs. Uri.parse then fails
        // inside runCatching, which gives a null bitmap and a second finish().
        if (uri == null) {
            finish()
        }
        setContent {
            AcmeStatusBar(color = Color.Black) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                        .clickable {
                            finish()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Decoding runs in the composable body, so it repeats whenever this content
                    // recomposes. Any exception it throws becomes null.
                    val bitmap = runCatching {
                        this@CapturePreviewActivity.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it) }
                    }.getOrNull()
                    if (bitmap == null) {
                        finish()
                    } else {
                        // FillWidth keeps the aspect ratio, and the centered Box places the image
                        // vertically in the middle of the screen.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth(),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }
        }
    }
}
