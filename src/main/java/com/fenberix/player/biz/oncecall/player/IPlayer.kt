/*
 * Player contract whose state is an Int from the PLAY_STATE constants below; SystemPlayer compares
 * these constants by their numeric order.
 */
package com.fenberix.player.biz.oncecall.player

interface IPlayer {

    fun open(item: MediaItem, isLooper: Boolean = true)
    fun start()
    fun pause()
    fun stop()
    fun release()
    var state: Int
}

// 没有开始
const val PLAY_STATE_INIT = 0x00

// 已释放
const val PLAY_STATE_RELEASE = 0x01

// 停止状态
const val  PLAY_STATE_STOP = 0x02

// 已准备
const val  PLAY_STATE_PREPARED = 0x03

// 播放
const val  PLAY_STATE_PLAY = 0x04

// 暂停播放
const val PLAY_STATE_PAUSE = 0x05
