/*
 * Selection handler for the resolution menu: it hides the popup first, then passes the chosen
 * quality to the supplied change callback.
 */
package com.fenrofen.live.landscape

import androidx.compose.runtime.MutableState
import com.fenrofen.live.core.StreamVideoQuality

internal class LandScapeDevicePlayKt_LandScapeDevicePlay_1_15_2_1(
    private val changeVideoQuality: Function1<StreamVideoQuality, Unit>,
    private val showVideoDefinitionPopup: MutableState<Boolean>
) : Function1<StreamVideoQuality, Unit> {

    override fun invoke(it: StreamVideoQuality) {
        // The flag is cleared before the callback runs, so it is already false even if
        // changeVideoQuality throws.
        showVideoDefinitionPopup.value = false
        changeVideoQuality.invoke(it)
    }
}
