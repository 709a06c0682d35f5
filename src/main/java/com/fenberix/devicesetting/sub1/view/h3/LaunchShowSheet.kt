/*
 * Adapts a plain no-argument callback into a coroutine launch in the given scope, so callers can
 * start ShowSheetCoroutine without suspending themselves.
 */
package com.fenberix.devicesetting.sub1.view.h3

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LaunchShowSheet(
    val scope :CoroutineScope,
    val onBottomShow: () -> Unit,
    val sheetState :ModalBottomSheetState
) : () -> Unit{
    override fun invoke() {
        // launch returns at once, so invoke finishes before onBottomShow runs or the sheet shows.
        scope.launch {
            ShowSheetCoroutine(onBottomShow, sheetState)()
        }
    }

}
