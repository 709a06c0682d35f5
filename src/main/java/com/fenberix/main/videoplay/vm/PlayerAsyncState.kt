/*
 * Player transitions, each with an in-progress and a finished state, after NONE.
 */
package com.fenberix.main.videoplay.vm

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
