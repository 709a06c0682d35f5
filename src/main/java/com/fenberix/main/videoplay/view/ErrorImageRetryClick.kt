/*
 * Click handler for the error image that only writes one info log line.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.lib.Logger

// 竖屏错误图点击，目前只记录日志。
private object ErrorImageRetryClick : () -> Unit {
    override fun invoke() {
        Logger.info("$logTag ComposeCardPlayer: click error img, retry")
    }
}
