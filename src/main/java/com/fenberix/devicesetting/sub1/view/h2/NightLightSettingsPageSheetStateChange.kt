/*
 * Maps a ModalBottomSheetValue to a Boolean and returns true for whatever value is passed.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.material.ModalBottomSheetValue

object NightLightSettingsPageSheetStateChange : (ModalBottomSheetValue) -> Boolean {
    // Accepts every sheet state change.
    override fun invoke(p1: ModalBottomSheetValue): Boolean {
        return true
    }
}
