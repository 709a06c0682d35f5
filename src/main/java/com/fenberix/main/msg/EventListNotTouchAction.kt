/*
 * Callback object with no arguments whose only effect is one info-level log line.
 */
package com.fenberix.main.msg

import com.fenberix.lib.Logger
import com.fenberix.main.msg.view.logTag

object EventListNotTouchAction : () -> Unit{
    override fun invoke() {
        Logger.info("$logTag not touch me!")
    }
}
