/*
 * Opens the given media item in a SystemPlayer while this composable is in composition, draws
 * nothing, and stops and releases the player on removal.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.fenberix.lib.Logger
import com.fenberix.player.biz.oncecall.player.MediaItem
import com.fenberix.player.biz.oncecall.player.SystemPlayer

@Composable
fun PlayAAC(mediaItem: MediaItem) {
    // Keyed on Unit, so the player opens once on entry and a later mediaItem argument does not
    // reopen it.
    DisposableEffect(Unit) {
        val mp = SystemPlayer()
        mp.open(mediaItem, false)
        onDispose {
            Logger.info("PlayAAC", "onDispose")
            mp.stop()
            mp.release()
        }
    }

}
