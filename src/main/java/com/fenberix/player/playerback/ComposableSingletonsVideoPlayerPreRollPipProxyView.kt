package com.fenberix.player.playerback

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fenberix.core.ui.VideoLoading
import com.fenberix.player.R

/**
 * Loading indicator shown while the picture-in-picture pre-roll playback is being prepared.
 */
internal object ComposableSingletonsVideoPlayerPreRollPipProxyViewKt {
  /**
   * The same indicator as the normal pre-roll view, filling the parent so it covers the whole
   * picture-in-picture area.
   */
  val lambda1: @Composable () -> Unit = {
    VideoLoading(Modifier.fillMaxSize(), R.string.video_play_back_loading)
  }
}
