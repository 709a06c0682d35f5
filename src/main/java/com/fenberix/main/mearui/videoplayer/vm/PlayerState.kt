/*
 * Lists the player lifecycle states, from uninitialized through buffering, playback and seeking to
 * finish.
 */
package com.fenberix.main.mearui.videoplayer.vm

enum class PlayerState {
    UN_INIT,//未初始化，未创建，idle
    INIT,//已初始化，开始创建
    START,//未准备好
    IDLE,
    BUFFERING,
    READY,
    PAUSE,
    PLAYING,
    SEEKING,
    FINISH,
    UNKNOWN
}
