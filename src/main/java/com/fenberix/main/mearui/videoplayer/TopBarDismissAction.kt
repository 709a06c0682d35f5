/*
 * A no-argument action that only logs a dismiss message under the activity's log tag.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.lib.Logger

internal object TopBarDismissAction : Function0<Unit> {
  override fun invoke() {
    Logger.info("${VideoPlaybackComposeActivityMR.logTag} Content: dismiss")
  }
}
