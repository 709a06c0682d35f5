/*
 * Wraps the asset file descriptor that SystemPlayer.open plays from and then closes.
 */
package com.fenberix.player.biz.oncecall.player

import android.content.res.AssetFileDescriptor

data class MediaItem(val fileFileDescriptor: AssetFileDescriptor)
