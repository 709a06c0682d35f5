package com.fenberix.player.playerback

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fenberix.core.ui.VideoLoading
import com.fenberix.player.R

/**
 * Loading indicator shown while the pre-roll playback is being prepared.
 */
internal object ComposableSingletonsVideoPlayerPreRollNormalProxyViewKt {
  /**
   * Fills the whole parent, so the loading indicator covers the entire player area.
   */
  val lambda1: @Composable () -> Unit = {
    VideoLoading(Modifier.fillMaxSize(), R.string.video_play_back_loading)
  }
}
