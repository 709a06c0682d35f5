package com.fenberix.player.core

/**
 * 播放器错误
 */
interface IPlayerErrorListener {
  /**
   * 报错 重连或退出
   * @param errorMsg
   */
  fun onPlayerError(errorMsg: PlayerErrorMsg?)
}
