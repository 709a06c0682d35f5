/*
 * Shows a playback error over a dimmed layer. Tapping the centred VideoLoadingError calls play.
 * The offline flag and the offline-help callback are passed to that error view unchanged.
 */
package com.fenrofen.live

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenberix.core.ui.VideoLoadingError

@Composable
fun DevicePlayError(
    modifier: Modifier,
    error: String,
    play: () -> Unit,
    deviceOffline: Boolean = false,
    deviceOfflineHelp: () -> Unit = {},
) {
    // The ARGB value 0xBF000000 is black at alpha 191 of 255, about 75% opaque, so the video
    // behind stays faintly visible.
    ConstraintLayout(
        modifier = modifier.background(Color(0xBF000000)),
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Remembered so the same interaction source is kept across recompositions instead of
            // being recreated on each one.
            val source = remember {
                MutableInteractionSource()
            }
            // Passing a null indication means a tap on the error shows no ripple while still
            // calling play.
            VideoLoadingError(
                error,
                Modifier
                    .align(Alignment.Center)
                    .clickable(interactionSource = source, indication = null) {
                        play()
                    }, deviceOffline, deviceOfflineHelp
            )
        }
    }
}
