/*
 * Shows a long toast with the name of the stream quality whose index, as a string, matches the
 * given value.
 */
package com.fenberix.player.biz.oncecall

import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.player.R
import com.fenberix.player.core.StreamVideoQuality

fun showDownVideoQualityToast(currentVideoQuality: String) {
  // If no index matches, an empty name goes into the message.
  Toasts.showToastLong(
      string(R.string.live_down_video_quality,
          StreamVideoQuality.values()
              .find { it.index.toString() == currentVideoQuality }?.qualityName ?: ""))
}
