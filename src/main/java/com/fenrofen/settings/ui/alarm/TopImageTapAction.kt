/*
 * Logs every tap offset and forwards it to the callback, if one was supplied.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.ui.geometry.Offset
import com.fenberix.lib.Logger

private class TopImageTapAction(
    private val onTap: ((Offset) -> Unit)?,
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        Logger.info("$logTag->onTap $it")
        onTap?.invoke(it)
    }
}
