/*
 * Shows a playback error over a dark translucent scrim, and tapping the centered error view calls
 * play to retry; the offline flag and help callback go straight to VideoLoadingError.
 */
package com.fenberix.player.biz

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
fun DevicePlayError(modifier: Modifier, error: String, play: () -> Unit, deviceOffline: Boolean = false, deviceOfflineHelp: (() -> Unit) = {}) {
  // The ARGB alpha 0xBF is about 75% opacity, so the video frame stays faintly visible behind the
  // error.
  ConstraintLayout(modifier = modifier.background(Color(0xBF000000))) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
      // The clickable passes a null indication, so taps show no ripple, and it stays enabled with
      // no label or role.
      VideoLoadingError(error, Modifier
        .align(Alignment.Center)
        .clickable(remember { MutableInteractionSource() }, null, true, null, null) { play() }, deviceOffline, deviceOfflineHelp)
    }
  }
}
