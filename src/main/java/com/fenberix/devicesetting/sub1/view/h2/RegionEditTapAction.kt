package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.ui.geometry.Offset

import com.fenberix.lib.Logger

// Logs under the tag of the region edit page these actions belong to.
private val logTag = "devuser->RegionEditScreen"

internal class RegionEditTapAction(
    private val onTap: ((Offset) -> Unit)?,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Logs every tap even when onTap is null and nothing else happens.
        Logger.info("$logTag->onTap $offset")
        onTap?.invoke(offset)
    }
}
