/*
 * Suspending wrapper that only delegates to fetchCurrentDeviceProperties on the view model.
 */
package com.fenberix.player.biz.live

internal suspend fun LivePlayerViewModel.refreshDeviceProperties() {
    fetchCurrentDeviceProperties()
}
