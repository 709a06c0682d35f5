/*
 * Click callback for the error image that only writes an info log line prefixed with logTag.
 */
package com.fenberix.main.mearui.videoplayer.view

import com.fenberix.lib.Logger

/**
 * 点击错误图片时记录重试日志。
 */
private object ErrorRetryClickLogger : () -> Unit {

    override fun invoke() {
        Logger.info("$logTag ComposeCardPlayer: click error img, retry")
    }
}
