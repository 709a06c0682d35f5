/*
 * Player states, with each transitional step paired with its finished state, plus NONE.
 */
package com.fenberix.main.mearui.videoplayer.vm

enum class PlayerAsyncState {
    NONE,
    STARTING,
    STARTED,
    PAUSING,
    PAUSED,
    SEEKING,
    SEEKED,
    STOPPING,
    STOPPED
}
