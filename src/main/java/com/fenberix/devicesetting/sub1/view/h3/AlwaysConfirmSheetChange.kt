/*
 * Approves every bottom sheet state change, whatever value is requested.
 */
package com.fenberix.devicesetting.sub1.view.h3

import androidx.compose.material.ModalBottomSheetValue

internal object AlwaysConfirmSheetChange : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(it: ModalBottomSheetValue) = true
}
