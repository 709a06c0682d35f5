/*
 * Lists the states a player passes through, from before initialisation through buffering, playing,
 * seeking and finishing, plus UNKNOWN.
 */
package com.fenberix.player.core

enum class PlayerState {
    /**
     * 初始化前
     */
    UN_INIT,

    INIT,


    START,

    IDLE,

    /**
     * 播放缓冲中
     */
    BUFFERING,
    /**
     * 准备播放
     */
    READY,

    PAUSE,
    /**
     * 播放中
     */
    PLAYING,
    /**
     * seek
     */
    SEEKING,
    /**
     * 播放完成
     */
    FINISH,

    UNKNOWN

}
