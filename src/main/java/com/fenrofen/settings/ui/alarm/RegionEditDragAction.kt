/*
 * Forwards each drag event to the view model, along with a reference area sized from the device's
 * screen width.
 */
package com.fenrofen.settings.ui.alarm

import android.content.res.Resources
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import com.fenberix.lib.Logger

internal class RegionEditDragAction(
    private val viewModel: FenrofenRegionEditViewModel,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(p1: PointerInputChange, p2: Offset) {
        Logger.info("$logTag->${p1.position}")
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        // The edited area spans the screen width with a 16:9 ratio
        val screenHeight = (screenWidth * 9 / 16F).toInt()
        viewModel.onDrag(p1, p2, screenWidth, screenHeight, 0.2F)
    }
}
