package com.fenberix.player.biz.live

/**
 * Prefixes of the log tags, one per area of the player.
 */
object LogTAG {
    const val LIVE = "Live-"
}
