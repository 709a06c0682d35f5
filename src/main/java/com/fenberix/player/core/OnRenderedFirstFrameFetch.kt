/*
 * When invoked, it suspends until the model's fetchCurrentDeviceProperties returns.
 */
package com.fenberix.player.core

internal class OnRenderedFirstFrameFetch(
    private val model: DeviceGroupViewModel,
) {
    suspend operator fun invoke() {
        model.fetchCurrentDeviceProperties()
    }
}
