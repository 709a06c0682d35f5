package com.fenberix.devicesetting.sub1.view.h2

import android.content.res.Resources

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.fenberix.devicesetting.sub1.vm.RegionEditViewModel
import com.fenberix.lib.Logger

// Logs under the tag of the region edit page these actions belong to.
private val logTag = "devuser->RegionEditScreen"

internal class RegionEditDragAction(
    private val viewModel: RegionEditViewModel,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(
        change: PointerInputChange,
        offset: Offset,
    ) {
        // Logs every pointer move, so output grows with each drag event.
        Logger.info("$logTag->${change.position}")
        // Canvas is the screen width with a 16:9 aspect ratio
        viewModel.onDrag(
            change,
            offset,
            Resources.getSystem().displayMetrics.widthPixels,
            (Resources.getSystem().displayMetrics.widthPixels * 9 / 16f).toInt(),
            0.2f,
        )
    }
}
