/*
 * Converts a checked flag into a write of its own item to a shared selected-item state that
 * Compose observes.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.MutableState

class NightModelSelectHandler(
    private val nightModel: NightModelItem,
    private val currentNightModel: MutableState<NightModelItem>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Unchecking is ignored, so the previous selection stays until some item reports true.
        if (checked) {
            currentNightModel.value = nightModel
        }
    }
}
